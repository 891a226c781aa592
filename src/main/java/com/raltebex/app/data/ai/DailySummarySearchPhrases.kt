package com.raltebex.app.data.ai

import com.squareup.moshi.Json

/**
 * The search_phrases object of a DailySummary.
 */
data class DailySummarySearchPhrases(
    @Json(name = "summary_text") val summaryText: List<SearchPhraseSpan>? = null,
    /** One list of spans per highlight, by position. */
    val highlights: List<List<SearchPhraseSpan>>? = null
) {
    /**
     * Absent summary_text spans read as an empty list, never null.
     */
    val summaryTextPhrases: List<SearchPhraseSpan> get() = summaryText.orEmpty()

    /** Spans for the highlight at [index], or an empty list when there are none. */
    fun phrasesForHighlightAt(index: Int): List<SearchPhraseSpan> =
        highlights?.getOrNull(index).orEmpty()
}
