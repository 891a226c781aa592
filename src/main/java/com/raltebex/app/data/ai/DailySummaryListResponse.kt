/*
 * One page of daily summaries; items defaults to empty, nextCursor to null.
 */
package com.raltebex.app.data.ai

import com.squareup.moshi.Json

data class DailySummaryListResponse(
    val items: List<DailySummary> = emptyList(),
    @Json(name = "next_cursor") val nextCursor: String? = null
)
