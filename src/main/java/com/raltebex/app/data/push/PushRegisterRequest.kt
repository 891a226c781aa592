package com.raltebex.app.data.push

import com.squareup.moshi.Json

/**
 * Body of `POST /api/internal/push/register`. Exactly five fields for a plain
 * FCM registration. No APNs fields are sent on Android.
 *
 * `deviceId` is optional and left `null` by [PushRepository].
 */
data class PushRegisterRequest(
    @Json(name = "platform") val platform: String,
    @Json(name = "token") val token: String,
    @Json(name = "locale") val locale: String?,
    @Json(name = "timezone") val timezone: String?,
    @Json(name = "deviceId") val deviceId: String? = null,
)
