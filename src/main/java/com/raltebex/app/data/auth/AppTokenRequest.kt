/*
 * Token request pairing a provider with its identity token and platform; nonce and device_label
 * may be null.
 */
package com.raltebex.app.data.auth

import com.squareup.moshi.Json

data class AppTokenRequest(
    val provider: String,
    @Json(name = "identity_token") val identityToken: String,
    val platform: String,
    val nonce: String? = null,
    @Json(name = "device_label") val deviceLabel: String? = null,
)
