/*
 * Moshi body that serialises the token id as setup_token_id.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class NetworkCommissioningCompleteRequest(
    @Json(name = "setup_token_id") val setupTokenId: String,
)
