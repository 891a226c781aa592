package com.raltebex.app.ui.events

import java.time.LocalDate
import java.time.YearMonth

/**
 * The selectable date interval for the Events calendar.
 */
data class EventCalendarRange(
    /** Oldest selectable day (inclusive), or null when unbounded. */
    val start: LocalDate?,
    /** Newest selectable day (inclusive), or null when unbounded. */
    val end: LocalDate?,
    /** The day the calendar opens on. */
    val openAt: LocalDate,
    /** The `YearMonth.toString()` values, one per month the calendar covers. */
    val months: List<String>,
) {
    /** True when [day] is inside the bound (inclusive edges) — unbounded sides never exclude. */
    fun contains(day: LocalDate): Boolean =
        (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end))

    /**
     * True when shifting [month] by [months] months stays within both bounds'
     * months.
     */
    fun canShift(month: YearMonth, months: Long): Boolean {
        // Bounds compare whole months. A start of the 20th still allows shifting to that month.
        val target = month.plusMonths(months)
        // True when target falls before start's month. A null start never blocks.
        val afterStart = start?.let { target < YearMonth.from(it) } ?: false
        // True when target falls after end's month. A null end never blocks.
        val beforeEnd = end?.let { target > YearMonth.from(it) } ?: false
        return !afterStart && !beforeEnd
    }

    companion object {
        /**
         * Bound derived from the user's retention.
         *
         * - retention > 0 → [today] minus retention days up to [today], inclusive;
         *   opens on [selected] clamped into the range, or [today].
         * - otherwise → unbounded; covers only the month of [selected]
         *   (or the first day of [today]'s month) and opens there.
         */
        fun forRetention(
            today: LocalDate,
            selected: LocalDate?,
            retentionDays: Int?,
        ): EventCalendarRange =
            when {
                retentionDays != null && retentionDays > 0 -> {
                    // Example: retention 30 and today on the 15th of a 31-day month give start =
                    // today minus 30 days. That is 31 selectable days, counting both ends.
                    val start = today.minusDays(retentionDays.toLong())
                    // Clamps a selected day outside the bound, and null uses today.
                    val openAt = (selected ?: today).coerceIn(start, today)
                    // Months run from start's month through today's month inclusive, for example
                    // two entries when start falls in the previous month.
                    EventCalendarRange(
                        start = start,
                        end = today,
                        openAt = openAt,
                        months = generateSequence(YearMonth.from(start)) { it.plusMonths(1) }
                            .takeWhile { !it.isAfter(YearMonth.from(today)) }
                            .map { it.toString() }
                            .toList(),
                    )
                }
                else -> {
                    // Null, zero and negative retention all land here, with a single month entry.
                    val openAt = selected ?: today.withDayOfMonth(1)
                    EventCalendarRange(
                        start = null,
                        end = null,
                        openAt = openAt,
                        months = listOf(YearMonth.from(openAt).toString()),
                    )
                }
            }
    }
}
