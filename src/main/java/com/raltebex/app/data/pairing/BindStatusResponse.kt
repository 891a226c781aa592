/*
 * Moshi maps the bind-status JSON body onto these fields, with @Json naming the snake_case keys.
 * Every field is nullable with a null default, so absent keys leave null.
 */
package com.raltebex.app.data.pairing

import com.squareup.moshi.Json

data class BindStatusResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "binding_status") val bindingStatus: String? = null,
    @Json(name = "bind_code_expires_at") val bindCodeExpiresAt: String? = null,
    val role: String? = null,
    @Json(name = "aws_connect_result") val awsConnectResult: String? = null,
    val message: String? = null,
    @Json(name = "request_status") val requestStatus: String? = null,
    @Json(name = "reject_reason") val rejectReason: String? = null,
    val resettable: Boolean? = null,
)
