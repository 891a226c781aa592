package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/**
 * A null mutedUntil clears the mute, so this body is written with its nulls
 * ([NotificationDeviceMuteSerializeNulls]).
 */
data class DevicePreferenceRequest(
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "push_enabled") val pushEnabled: Boolean,
    @Json(name = "muted_until") val mutedUntil: String?,
)
