package com.raltebex.app.data.events.marks

/** A user's read mark for one SD clip on a device. [startTs] ties the read to
 the take on the card, so a clip re-recorded under the same id reads as unread. */
data class SdClipReadEntity(
    val userId: String,
    val deviceId: String,
    val clipId: String,
    val startTs: String,
)
