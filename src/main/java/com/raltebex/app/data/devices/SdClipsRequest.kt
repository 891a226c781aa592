package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Request body for listing SD clips.
 */
data class SdClipsRequest(
    @Json(name = "mode") val mode: String = "clips",
    @Json(name = "start_ts") val startTs: String,
    @Json(name = "end_ts") val endTs: String,
    @Json(name = "max_clips") val maxClips: Int? = null,
    @Json(name = "event_types") val eventTypes: String? = null,
    @Json(name = "direction") val direction: String? = null,
)
