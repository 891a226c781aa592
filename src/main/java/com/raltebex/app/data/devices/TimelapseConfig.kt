/*
 * Moshi model of timelapse settings, including a nested daily window; every field is nullable and
 * defaults to null, so missing JSON keys still parse.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelapseConfig(
    @Json(name = "schema_version") val schemaVersion: Int? = null,
    val enabled: Boolean? = null,
    @Json(name = "interval_s") val intervalS: Int? = null,
    @Json(name = "daily_window") val dailyWindow: TimelapseDailyWindow? = null,
    val resolution: String? = null,
    @Json(name = "upload_profile") val uploadProfile: String? = null,
)
