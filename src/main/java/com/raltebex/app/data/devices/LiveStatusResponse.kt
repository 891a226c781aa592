/*
 * Moshi-mapped snapshot of a live session's state, with every field nullable and defaulting to
 * null so that JSON missing any key still parses. Timestamps stay raw strings, and the derived
 * flags below read only status and the start command's status, never the timestamps.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveStatusResponse(
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "session_id")
    val sessionId: String? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "start_command")
    val startCommand: LiveSessionCommand? = null,
    @Json(name = "stop_command")
    val stopCommand: LiveSessionCommand? = null,
    @Json(name = "requested_at")
    val requestedAt: String? = null,
    @Json(name = "started_at")
    val startedAt: String? = null,
    @Json(name = "stopping_at")
    val stoppingAt: String? = null,
    @Json(name = "stopped_at")
    val stoppedAt: String? = null,
    @Json(name = "last_ack_at")
    val lastAckAt: String? = null,
    @Json(name = "expires_at")
    val expiresAt: String? = null,
    @Json(name = "fail_reason")
    val failReason: String? = null,
    @Json(name = "retry_after_ms")
    val retryAfterMs: Long? = null
) {
    val isTerminal: Boolean
        get() = status in LiveSessionContract.TERMINAL_STATUSES
    val isActive: Boolean
        get() = status == "active"

    /**
     * A missing start command, or any status other than the exact uppercase "SUCCEEDED", gives
     * false; note the case differs from the lowercase "active" check above.
     */
    val isBlindSpotOver: Boolean
        get() = startCommand?.status == "SUCCEEDED"
}
