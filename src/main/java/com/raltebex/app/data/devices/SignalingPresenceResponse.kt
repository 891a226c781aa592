package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/** Signaling presence response body. All fields are optional. */
data class SignalingPresenceResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "effective_mode") val effectiveMode: String? = null,
    @Json(name = "supported") val supported: Boolean? = null,
    @Json(name = "sync_status") val syncStatus: String? = null,
    @Json(name = "accepted") val accepted: Boolean? = null,
)
