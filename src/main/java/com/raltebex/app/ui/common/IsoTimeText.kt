/*
 * Turns ISO-8601 UTC instant strings into locale-formatted date and time text. Any string that
 * Instant.parse rejects counts as unparseable, so isParseable returns false and text returns null
 * instead of throwing.
 */
package com.raltebex.app.ui.common

import android.content.Context
import android.text.format.DateUtils
import java.time.Instant
import java.time.format.DateTimeParseException
import java.util.Formatter
import java.util.Locale

/** Locale-aware presentation for canonical ISO UTC timestamps. */
object IsoTimeText {
    fun isParseable(iso: String): Boolean =
        try {
            Instant.parse(iso)
            true
        } catch (_: DateTimeParseException) {
            false
        }

    fun text(
        context: Context,
        iso: String,
        groupedByDay: Boolean = false,
        timeZone: String? = null,
        includeYear: Boolean = false,
    ): CharSequence? {
        // With groupedByDay only the time is shown; otherwise the date, time and abbreviated month
        // are shown. FORMAT_SHOW_YEAR is added in either case when includeYear is set.
        val format = (if (groupedByDay) DateUtils.FORMAT_SHOW_TIME else DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH) or
            if (includeYear) DateUtils.FORMAT_SHOW_YEAR else 0
        return try {
            val millis = Instant.parse(iso).toEpochMilli()
            if (timeZone == null) {
                DateUtils.formatDateTime(context, millis, format)
            } else {
                // formatDateTime uses the device's default zone, so a named zone goes through
                // formatDateRange with equal start and end to format a single instant.
                DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), millis, millis, format, timeZone).toString()
            }
        } catch (_: DateTimeParseException) {
            null
        }
    }
}
