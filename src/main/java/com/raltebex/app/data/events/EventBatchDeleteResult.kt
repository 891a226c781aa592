package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** 各 item の結果。 */
data class EventBatchDeleteResult(
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val status: String? = null
)
