package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** Response body for hiding an event. */
data class EventHideResponse(
    val deleted: Boolean? = null,
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null
)
