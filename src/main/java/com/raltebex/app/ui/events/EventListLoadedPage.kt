package com.raltebex.app.ui.events

/** One loaded page: the continue cursor, the count of loaded events and
 * the fetch's sort direction. */
data class EventListLoadedPage(
    val cursor: String? = null,
    val count: Int = 0,
    val direction: EventSortDirection = EventSortDirection.DEFAULT,
    /** The fetch's anchor date. */
    val date: String? = null,
)
