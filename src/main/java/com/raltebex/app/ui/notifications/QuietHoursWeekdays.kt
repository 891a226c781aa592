/*
 * Maps java.time weekdays to the wire strings in QuietHoursContract.DAYS and builds locale-ordered
 * day labels.
 */
package com.raltebex.app.ui.notifications

import com.raltebex.app.data.notifications.QuietHoursContract
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

object QuietHoursWeekdays {
    data class Item(
        val day: String,
        val symbol: String,
    )

    fun ordered(locale: Locale): List<Item> {
        val weekFields = WeekFields.of(locale)
        /**
         * DayOfWeek.plus wraps around, so for Locale.US, whose week starts on Sunday, this yields
         * Sunday through Saturday with short names such as Sun.
         */
        return (0 until 7).map { offset ->
            val day = weekFields.firstDayOfWeek.plus(offset.toLong())
            Item(
                day = wireDay(day),
                symbol = day.getDisplayName(TextStyle.SHORT, locale),
            )
        }
    }

    /**
     * DayOfWeek.value runs from 1 for Monday to 7 for Sunday, so Sunday maps to DAYS[6].
     */
    fun wireDay(dayOfWeek: DayOfWeek): String = QuietHoursContract.DAYS[dayOfWeek.value - 1]

    /**
     * The result follows DAYS order and drops duplicates and unrecognised entries.
     */
    fun normalized(days: List<String>): List<String> = QuietHoursContract.DAYS.filter { it in days }
}
