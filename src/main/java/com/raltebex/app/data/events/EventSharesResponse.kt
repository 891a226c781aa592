/*
 * One page of event shares; missing items parse as an empty list.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventSharesResponse(
    val items: List<EventShareSummary> = emptyList(),
    @Json(name = "next_cursor") val nextCursor: String? = null,
)
