package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** Server response carrying the per-day event summary for a month. */
data class EventDaySummaryResponse(
    val month: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val days: List<EventDaySummaryDay> = emptyList(),
    val partial: Boolean? = null,
    @Json(name = "resolved_timezone") val resolvedTimezone: String? = null,
    @Json(name = "generated_at") val generatedAt: String? = null
)
