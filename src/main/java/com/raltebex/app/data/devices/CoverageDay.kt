/*
 * One day of coverage; absent keys give an empty start and false.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class CoverageDay(
    @Json(name = "start") val start: String = "",
    @Json(name = "has_recording") val hasRecording: Boolean = false,
)
