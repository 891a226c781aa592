package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** Request body for sending feedback on an event. */
data class EventFeedbackRequest(
    @Json(name = "device_id") val deviceId: String,
    val feedback: String
)
