package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/**
 * Per-camera realtime push setting; effectivePushEnabled is what applies after the account-wide
 * switches, mutedUntil the end of a running mute.
 */
data class DevicePreference(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "display_name") val displayName: String? = null,
    @Json(name = "push_enabled") val pushEnabled: Boolean? = null,
    @Json(name = "effective_push_enabled") val effectivePushEnabled: Boolean? = null,
    @Json(name = "is_muted") val isMuted: Boolean? = null,
    @Json(name = "muted_until") val mutedUntil: String? = null,
)
