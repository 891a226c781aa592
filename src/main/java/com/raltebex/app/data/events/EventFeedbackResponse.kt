package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** Response body for event feedback. */
data class EventFeedbackResponse(
    val recorded: Boolean? = null,
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val feedback: String? = null
)
