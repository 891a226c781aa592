/*
 * Request body for setting a schedule; unlike RecordingSchedule, both fields are required.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class ScheduleRequest(
    val timezone: String,
    @Json(name = "sleep_windows")
    val sleepWindows: List<SleepWindowRequest>
)
