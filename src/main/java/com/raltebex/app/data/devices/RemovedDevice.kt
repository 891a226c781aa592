/*
 * Moshi model of a removed device; removedAt stays a raw string and is not parsed here.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RemovedDevice(
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "display_name")
    val displayName: String? = null,
    @Json(name = "removed_at")
    val removedAt: String? = null
)
