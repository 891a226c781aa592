/*
 * Invite details nested in a resolve reply; @Json maps the server's snake_case keys, and every
 * field defaults to null.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class ResolvedInvite(
    @Json(name = "device_name") val deviceName: String? = null,
    @Json(name = "device_model") val deviceModel: String? = null,
    val role: String? = null,
    val status: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
    @Json(name = "inviter_email_hint") val inviterEmailHint: String? = null
)
