/*
 * Start and end of the daily capture window, both optional strings.
 */
package com.raltebex.app.data.devices

data class TimelapseDailyWindow(
    val start: String? = null,
    val end: String? = null
)
