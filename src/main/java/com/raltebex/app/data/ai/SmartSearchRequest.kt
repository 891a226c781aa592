/*
 * Parameters for a search: the query text and an optional result limit.
 */
package com.raltebex.app.data.ai

data class SmartSearchRequest(
    val query: String,
    val limit: Int? = null,
)
