/*
 * Moshi model of storage status with snake_case JSON keys; every field is nullable and defaults to
 * null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class Storage(
    val state: String? = null,
    @Json(name = "total_bytes") val totalBytes: Long? = null,
    @Json(name = "free_bytes") val freeBytes: Long? = null,
    @Json(name = "boot_repair") val bootRepair: String? = null,
)
