/*
 * Moshi-mapped state of a live-session command: id, status, acknowledgment time and failure
 * reason, each nullable.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveSessionCommand(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "ack_at") val ackAt: String? = null,
    @Json(name = "fail_reason") val failReason: String? = null,
)
