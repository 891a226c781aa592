/*
 * Maps one timeline range: ISO-8601 start and end strings and an optional event id.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json
import java.time.Instant

data class TimelineRange(
    @Json(name = "start") val start: String = "",
    @Json(name = "end") val end: String = "",
    @Json(name = "event_id") val eventId: String? = null,
) {
    /**
     * Parses both bounds with TimelineIso; if either fails, the whole pair is null, so it is never
     * half-filled.
     */
    val instants: Pair<Instant, Instant>?
        get() {
            val s = TimelineIso.parse(start) ?: return null
            val e = TimelineIso.parse(end) ?: return null
            return s to e
        }
}
