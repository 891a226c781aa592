/*
 * One quiet-hours window: the listed days, with start and end times kept as strings.
 */
package com.raltebex.app.data.notifications

data class QuietHoursWindow(
    val days: List<String> = emptyList(),
    val start: String = "",
    val end: String = ""
)
