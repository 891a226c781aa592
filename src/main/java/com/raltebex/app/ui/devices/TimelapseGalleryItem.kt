/*
 * Helpers for gallery entries: one checks whether a day has a video URL, the other turns its date
 * text into a label.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.TimelapseDay
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle

object TimelapseGalleryItem {
    fun isPlayable(day: TimelapseDay): Boolean =
        !day.videoUrl.isNullOrBlank()

    fun dayLabel(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        // Expects ISO year-month-day text and formats it in the medium style of the default
        // locale; unparseable text gives an empty label instead of throwing.
        return try {
            val d = LocalDate.parse(date)
            DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(d)
        } catch (_: DateTimeParseException) {
            ""
        }
    }
}
