package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** 1 件の event 削除対象。 */
data class EventBatchDeleteItem(
    @Json(name = "event_id")
    val eventId: String,
    @Json(name = "device_id")
    val deviceId: String
)
