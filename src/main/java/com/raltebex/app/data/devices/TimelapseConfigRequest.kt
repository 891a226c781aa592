/*
 * Moshi-mapped request body for a timelapse configuration update, with snake_case JSON names, a
 * schema version defaulting to 1 and a resolution defaulting to "4k".
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelapseConfigRequest(
    @Json(name = "schema_version") val schemaVersion: Int = 1,
    val enabled: Boolean,
    @Json(name = "interval_s") val intervalS: Int,
    @Json(name = "daily_window") val dailyWindow: TimelapseDailyWindow?,
    val resolution: String = "4k",
    @Json(name = "upload_profile") val uploadProfile: String
)
