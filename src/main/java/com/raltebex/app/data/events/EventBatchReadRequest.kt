package com.raltebex.app.data.events

/** batch mark-read の request 本体。 */
data class EventBatchReadRequest(
    val items: List<EventBatchReadItem>,
    val read: Boolean
)
