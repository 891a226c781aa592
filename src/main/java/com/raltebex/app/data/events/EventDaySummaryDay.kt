package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** One calendar day entry. */
data class EventDaySummaryDay(
    val date: String? = null,
    @Json(name = "has_events") val hasEvents: Boolean? = null
)
