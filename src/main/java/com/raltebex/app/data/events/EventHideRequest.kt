package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** Request body for hiding an event. */
data class EventHideRequest(
    @Json(name = "device_id") val deviceId: String
)
