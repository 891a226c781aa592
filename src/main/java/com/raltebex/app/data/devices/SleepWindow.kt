/*
 * Sleep window whose days, start, end and mode may each be null.
 */
package com.raltebex.app.data.devices

data class SleepWindow(
    val days: List<String>? = null,
    val start: String? = null,
    val end: String? = null,
    val mode: String? = null
)
