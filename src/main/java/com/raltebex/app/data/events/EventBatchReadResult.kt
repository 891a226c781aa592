package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** 各 item の結果。 */
data class EventBatchReadResult(
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "sd_clip_id") val sdClipId: String? = null,
    val status: String? = null,
    @Json(name = "read_at") val readAt: String? = null
)
