/*
 * Refresh call body: refresh_token in JSON, plus the platform string.
 */
package com.raltebex.app.data.auth

import com.squareup.moshi.Json

data class RefreshRequest(
    @Json(name = "refresh_token") val refreshToken: String,
    val platform: String,
)
