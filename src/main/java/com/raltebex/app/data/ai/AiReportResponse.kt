package com.raltebex.app.data.ai

import com.squareup.moshi.Json

/**
 * Event AI report envelope. [available] tells whether [report] or
 * [unavailableReason] applies.
 */
data class AiReportResponse(
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val available: Boolean? = null,
    @Json(name = "unavailable_reason") val unavailableReason: String? = null,
    val report: AiReport? = null,
)
