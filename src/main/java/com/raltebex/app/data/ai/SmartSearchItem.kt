/*
 * One search result for Moshi, mapping snake_case JSON keys; any field may be absent and then
 * stays null.
 */
package com.raltebex.app.data.ai

import com.raltebex.app.data.events.AppEvent
import com.squareup.moshi.Json

data class SmartSearchItem(
    @Json(name = "relevance_score") val relevanceScore: Double? = null,
    @Json(name = "match_summary") val matchSummary: String? = null,
    val event: AppEvent? = null,
)
