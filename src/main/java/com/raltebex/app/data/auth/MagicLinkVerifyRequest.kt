/*
 * Verify body: magic_link_token in JSON, plus the platform string.
 */
package com.raltebex.app.data.auth

import com.squareup.moshi.Json

data class MagicLinkVerifyRequest(
    @Json(name = "magic_link_token") val magicLinkToken: String,
    val platform: String,
)
