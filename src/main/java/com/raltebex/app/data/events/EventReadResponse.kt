/*
 * Reply model for reading an event; each field is nullable with a null default, so missing JSON
 * keys stay null.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventReadResponse(
    val read: Boolean? = null,
    @Json(name = "event_id")
    val eventId: String? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "read_at")
    val readAt: String? = null,
)
