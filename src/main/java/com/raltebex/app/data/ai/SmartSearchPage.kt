/*
 * Exposes a page of search items along with an optional query string.
 */
package com.raltebex.app.data.ai

interface SmartSearchPage {
    val items: List<SmartSearchItem>
    val query: String?
}
