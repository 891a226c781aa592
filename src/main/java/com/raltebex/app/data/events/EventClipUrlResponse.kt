package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** clip/url のレスポンス。 */
data class EventClipUrlResponse(
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val url: String? = null,
    @Json(name = "content_type") val contentType: String? = null,
    val filename: String? = null,
)
