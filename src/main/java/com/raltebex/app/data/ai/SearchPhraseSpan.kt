/*
 * A text span with optional start and end positions; any field may be null.
 */
package com.raltebex.app.data.ai

data class SearchPhraseSpan(
    val text: String? = null,
    val start: Int? = null,
    val end: Int? = null
)
