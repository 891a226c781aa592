/*
 * Pending sharing invite as read by Moshi; every field is nullable and defaults to null.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class SharedAccessPendingInvite(
    val email: String? = null,
    val role: String? = null,
    val status: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
)
