/*
 * Holds an event's video metadata; all fields default to null, so absent JSON keys still parse.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventVideoResponse(
    @Json(name = "event_id") val eventId: String? = null,
    val available: Boolean? = null,
    val url: String? = null,
    @Json(name = "content_type") val contentType: String? = null,
    @Json(name = "byte_size") val byteSize: Long? = null,
    @Json(name = "duration_sec") val durationSec: Double? = null,
    @Json(name = "unavailable_reason") val unavailableReason: String? = null,
) {
    /**
     * Gives url only when available is exactly true and url is non-empty, so available = null or
     * url = "" yields null.
     */
    val playbackUrl: String?
        get() = url?.takeIf { available == true && it.isNotEmpty() }
}
