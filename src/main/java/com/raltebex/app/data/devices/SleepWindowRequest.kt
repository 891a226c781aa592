/*
 * Same four fields as SleepWindow, but every one is required and non-null.
 */
package com.raltebex.app.data.devices

data class SleepWindowRequest(
    val days: List<String>,
    val start: String,
    val end: String,
    val mode: String
)
