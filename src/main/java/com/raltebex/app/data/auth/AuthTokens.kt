package com.raltebex.app.data.auth

import com.squareup.moshi.Json

/** The stored session: the token pair with its expiry and owner, as AtomicFileTokenStore keeps it. */
data class AuthTokens(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "expires_at") val expiresAt: String? = null,
    @Json(name = "expires_in") val expiresIn: Long? = null,
    @Json(name = "refresh_expires_in") val refreshExpiresIn: Long? = null,
    @Json(name = "user_id") val userId: String? = null,
    val email: String? = null,
)
