package com.raltebex.app.data.events.marks

/** Associates one event with one SD clip on a device. [readAt] is null while
 the pair is unread. */
data class SdEventPairEntity(
    val userId: String,
    val deviceId: String,
    val eventId: String,
    val sdClipId: String,
    val readAt: String?,
)
