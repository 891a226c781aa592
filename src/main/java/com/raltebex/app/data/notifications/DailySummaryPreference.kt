package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/**
 * localTime is the send time as text, localTimeMinutes the same as minute of the day; the
 * effective time zone is the one the summary is computed in.
 */
data class DailySummaryPreference(
    val enabled: Boolean? = null,
    @Json(name = "local_time") val localTime: String? = null,
    @Json(name = "local_time_minutes") val localTimeMinutes: Int? = null,
    @Json(name = "effective_timezone") val effectiveTimezone: String? = null,
    @Json(name = "effective_timezone_label") val effectiveTimezoneLabel: String? = null,
)
