/*
 * Moshi request body pairing a setup token id with a fail-safe expiry in seconds.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class NetworkFailSafeArmRequest(
    @param:Json(name = "setup_token_id")
    val setupTokenId: String,
    @param:Json(name = "expiry_s")
    val expirySeconds: Int,
)
