/*
 * Moshi model of a playback session result. On HTTP 200 the repository fills only accepted,
 * clipId, stream and offsetMs, so the other fields keep their null defaults.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdPlaybackSessionResponse(
    @Json(name = "accepted") val accepted: Boolean = false,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "session_type") val sessionType: String? = null,
    @Json(name = "clip_id") val clipId: String? = null,
    @Json(name = "stream") val stream: String? = null,
    @Json(name = "offset_ms") val offsetMs: Long? = null,
    @Json(name = "webrtc_url") val webrtcUrl: String? = null,
    @Json(name = "command_id") val commandId: String? = null,
)
