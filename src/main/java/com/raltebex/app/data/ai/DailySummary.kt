/*
 * Holds one device's daily summary as decoded by Moshi, with @Json annotations mapping the
 * snake_case JSON keys to camelCase properties; highlights and search phrase spans come in as the
 * nested DailySummaryHighlight and DailySummarySearchPhrases types.
 */
package com.raltebex.app.data.ai

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so callers must handle any field the payload
 * leaves out, including eventCount and pushSent.
 */
data class DailySummary(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "summary_date") val summaryDate: String? = null,
    val timezone: String? = null,
    @Json(name = "timezone_label") val timezoneLabel: String? = null,
    @Json(name = "event_count") val eventCount: Int? = null,
    @Json(name = "event_types") val eventTypes: Map<String, Int>? = null,
    val highlights: List<DailySummaryHighlight>? = null,
    @Json(name = "summary_text") val summaryText: String? = null,
    @Json(name = "search_phrases") val searchPhrases: DailySummarySearchPhrases? = null,
    @Json(name = "push_sent") val pushSent: Boolean? = null,
    @Json(name = "push_sent_at") val pushSentAt: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null
)
