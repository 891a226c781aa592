/*
 * Moshi model holding a timezone and sleep windows, both null when absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RecordingSchedule(
    val timezone: String? = null,
    @Json(name = "sleep_windows")
    val sleepWindows: List<SleepWindow>? = null
)
