/*
 * String constants for the quiet-hours API: its relative path, the error codes that callers match
 * against, and the day keys.
 */
package com.raltebex.app.data.notifications

object QuietHoursContract {
    const val PATH_QUIET_HOURS = "api/app/notifications/quiet-hours"

    const val ERROR_START_EQUALS_END = "quiet_hours_start_equals_end"
    const val ERROR_OVERLAPPING_QUIET_HOURS = "overlapping_quiet_hours"
    const val ERROR_INVALID_TIMEZONE = "invalid_timezone"

    const val DAY_MON = "mon"
    const val DAY_TUE = "tue"
    const val DAY_WED = "wed"
    const val DAY_THU = "thu"
    const val DAY_FRI = "fri"
    const val DAY_SAT = "sat"
    const val DAY_SUN = "sun"

    /**
     * Holds the day keys in order from Monday to Sunday, for code that needs a fixed weekday
     * order.
     */
    val DAYS: List<String> = listOf(
        DAY_MON,
        DAY_TUE,
        DAY_WED,
        DAY_THU,
        DAY_FRI,
        DAY_SAT,
        DAY_SUN,
    )
}
