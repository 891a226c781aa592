package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/** Only the changed field is set; null fields are left out of the body. */
data class DailySummaryRequest(
    val enabled: Boolean? = null,
    @Json(name = "local_time_minutes") val localTimeMinutes: Int? = null,
)
