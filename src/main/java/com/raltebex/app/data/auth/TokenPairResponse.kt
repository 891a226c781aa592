package com.raltebex.app.data.auth

import com.squareup.moshi.Json

// トークン対のレスポンスを受ける。
// サーバーの snake_case は @Json でフィールド名に対応付ける。
data class TokenPairResponse(
    @param:Json(name = "access_token") val accessToken: String,
    @param:Json(name = "token_type") val tokenType: String? = null,
    @param:Json(name = "expires_in") val expiresIn: Long? = null,
    @param:Json(name = "expires_at") val expiresAt: String? = null,
    @param:Json(name = "refresh_token") val refreshToken: String,
    @param:Json(name = "refresh_expires_in") val refreshExpiresIn: Long? = null,
    @param:Json(name = "user_id") val userId: String? = null,
    val email: String? = null,
)
