/*
 * Moshi maps each snake_case JSON key to a camelCase field. Every field is nullable and defaults
 * to null, so a missing key still parses.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveStartResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "session_id") val sessionId: String? = null,
    @Json(name = "command_id") val commandId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "status_url") val statusUrl: String? = null,
    @Json(name = "webrtc_url") val webrtcUrl: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
)
