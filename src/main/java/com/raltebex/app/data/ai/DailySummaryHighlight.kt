/*
 * A single timed highlight in a daily summary; its eventType JSON key stays camelCase.
 */
package com.raltebex.app.data.ai

import com.squareup.moshi.Json

data class DailySummaryHighlight(
    val time: String? = null,
    val text: String? = null,
    @Json(name = "eventType") val eventType: String? = null
)
