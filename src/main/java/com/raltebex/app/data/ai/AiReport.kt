package com.raltebex.app.data.ai

import com.squareup.moshi.Json

/** Cloud-AI report payload. */
data class AiReport(
    @Json(name = "summary_text") val summaryText: String? = null,
    @Json(name = "event_type") val eventType: String? = null,
    val tags: List<String> = emptyList(),
    val confidence: Double? = null,
    @Json(name = "analyzed_at") val analyzedAt: String? = null,
    @Json(name = "search_phrases") val searchPhrases: List<SearchPhraseSpan>? = null,
)
