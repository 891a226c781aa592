/*
 * Moshi maps a device command's status reply onto this class, with snake_case keys renamed via
 * @Json; pollingShouldStop combines the terminal and expired flags, treating a null flag as false.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Timestamps stay raw strings and result stays an untyped Any?, so decoding parses no dates or
 * result shapes.
 */
data class CommandStatusResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "command_id") val commandId: String? = null,
    val command: String? = null,
    val status: String? = null,
    val terminal: Boolean? = null,
    val expired: Boolean? = null,
    @Json(name = "fail_reason") val failReason: String? = null,
    @Json(name = "advisory_reason") val advisoryReason: String? = null,
    val result: Any? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "acked_at") val ackedAt: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null
) {
    /** Stop polling on either signal: terminal or expired. */
    val pollingShouldStop: Boolean get() = terminal == true || expired == true
}
