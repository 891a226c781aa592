package com.raltebex.app.data.events

/** batch delete の request 本体。 */
data class EventBatchDeleteRequest(
    val items: List<EventBatchDeleteItem>
)
