package com.raltebex.app.data.devices

import java.time.Instant
import java.time.format.DateTimeParseException

/** Returns null when the value is null or not an ISO-8601 instant. */
object TimelineIso {
    fun parse(value: String?): Instant? =
        value?.let {
            try {
                Instant.parse(it)
            } catch (e: DateTimeParseException) {
                null
            }
        }

    /**
     * ISO-8601 in UTC with a trailing Z, so parse(format(x)) returns x.
     */
    fun format(instant: Instant): String = instant.toString()
}
