package com.raltebex.app.data.auth

import com.squareup.moshi.Json

/** The signed-in identity. */
data class MeResponse(
    @Json(name = "user_id") val userId: String? = null,
    val email: String? = null,
)
