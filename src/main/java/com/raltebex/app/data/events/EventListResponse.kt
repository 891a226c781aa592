package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** A page of events with the cursor for the next page, if any. */
data class EventListResponse(
    val items: List<AppEvent> = emptyList(),
    @Json(name = "next_cursor") val nextCursor: String? = null
)
