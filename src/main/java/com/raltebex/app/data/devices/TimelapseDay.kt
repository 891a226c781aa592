/*
 * One entry in a device's timelapse gallery: a date, a composed flag and a video URL.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelapseDay(
    @Json(name = "date") val date: String? = null,
    @Json(name = "composed") val composed: Boolean? = null,
    @Json(name = "video_url") val videoUrl: String? = null
)
