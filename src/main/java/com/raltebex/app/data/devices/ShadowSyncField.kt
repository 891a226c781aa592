package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Desired and reported values of a shadow field, kept as opaque strings,
 * together with their sync status.
 */
data class ShadowSyncField(
    val desired: String? = null,
    val reported: String? = null,
    @Json(name = "sync_status") val syncStatus: String? = null,
)
