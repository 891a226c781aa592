package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Detection-zone shadow state for a device. Every field is nullable and
 * defaults to null when absent.
 */
data class DetectionZonesResponse(
    @Json(name = "sync_status") val syncStatus: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "shadow_name") val shadowName: String? = null,
    @Json(name = "desired") val desired: DetectionZonesConfig? = null,
    @Json(name = "reported") val reported: DetectionZonesReported? = null,
    @Json(name = "in_sync") val inSync: Boolean? = null,
    @Json(name = "accepted") val accepted: Boolean? = null,
    @Json(name = "shadow_version") val shadowVersion: Long? = null,
)
