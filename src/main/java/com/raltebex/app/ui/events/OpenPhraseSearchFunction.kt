/*
 * Adapts a fragment to a phrase callback: each call passes the phrase to its openPhraseSearch.
 */
package com.raltebex.app.ui.events

internal class OpenPhraseSearchFunction(
    private val fragment: EventDetailFragment,
) : (String) -> Unit {
    override fun invoke(phrase: String) {
        fragment.openPhraseSearch(phrase)
    }
}
