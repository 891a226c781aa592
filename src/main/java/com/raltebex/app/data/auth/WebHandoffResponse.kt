package com.raltebex.app.data.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// wire JSON は snake_case（expires_at）。@Json で固着し NamingStrategy に依存しない。
@JsonClass(generateAdapter = true)
class WebHandoffResponse(
    val url: String,
    @Json(name = "expires_at")
    val expiresAt: String,
)
