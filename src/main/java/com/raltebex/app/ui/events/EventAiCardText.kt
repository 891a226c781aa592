package com.raltebex.app.ui.events

import com.raltebex.app.data.ai.SearchPhraseSpan
import com.raltebex.app.ui.ai.SearchPhraseSpans

/** Presentation-only copy decisions for the optional event AI card. */
object EventAiCardText {
    /**
     * Use the raw event summary only when there is no AI report summary
     * text, and only when it is non-empty.
     */
    fun eventSummary(eventSummary: String?, reportSummaryText: String?): String? =
        if (reportSummaryText.isNullOrEmpty()) eventSummary?.takeIf(String::isNotEmpty) else null

    /** True when the summary text has at least one valid search-phrase span. */
    fun showsPhraseSearchTip(summaryText: String?, spans: List<SearchPhraseSpan>?): Boolean =
        !summaryText.isNullOrEmpty() &&
            SearchPhraseSpans.validate(summaryText, spans.orEmpty()).isNotEmpty()
}
