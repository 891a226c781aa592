/*
 * Request body for creating a playback session, with Moshi field names in snake_case.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdPlaybackSessionRequest(
    @Json(name = "clip_id") val clipId: String,
    @Json(name = "stream") val stream: String? = null,
    @Json(name = "offset_ms") val offsetMs: Long? = null,
)
