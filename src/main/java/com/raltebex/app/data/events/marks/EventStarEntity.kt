/*
 * Records one user's star for one item on one device, with the item's startTs.
 */
package com.raltebex.app.data.events.marks

data class EventStarEntity(
    val userId: String,
    val deviceId: String,
    val itemKey: String,
    val startTs: String,
)
