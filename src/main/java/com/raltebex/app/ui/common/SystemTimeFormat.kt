package com.raltebex.app.ui.common

import android.content.Context
import android.text.format.DateFormat
import java.util.Date
import java.util.TimeZone

/** Follows the platform clock preference when formatting times. */
object SystemTimeFormat {
    // 1 for a 24-hour clock, 0 for a 12-hour clock.
    fun clockFormat(context: Context): Int =
        if (DateFormat.is24HourFormat(context)) {
            1
        } else {
            0
        }

    /**
     * The minutes are formatted as an offset from the epoch in UTC, so no zone shift applies. For
     * example, 90 gives 01:30, or 1:30 AM on a 12-hour clock.
     */
    fun timeOfDayLabel(
        context: Context,
        minutesOfDay: Int,
    ): String =
        DateFormat
            .getTimeFormat(context)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(minutesOfDay * MILLIS_PER_MINUTE))

    /**
     * Long, so minutesOfDay times this is computed in Long arithmetic.
     */
    private const val MILLIS_PER_MINUTE = 60_000L
}
