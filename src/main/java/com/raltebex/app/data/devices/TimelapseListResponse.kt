/*
 * Maps the timelapse list JSON: a device id and its days, both nullable.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelapseListResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "days") val days: List<TimelapseDay>? = null,
)
