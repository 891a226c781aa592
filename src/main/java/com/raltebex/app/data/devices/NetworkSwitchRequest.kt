/*
 * Request body naming the uplink to switch to; the setup token id is optional and defaults to
 * null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class NetworkSwitchRequest(
    @param:Json(name = "target_uplink")
    val targetUplink: String,
    @param:Json(name = "setup_token_id")
    val setupTokenId: String? = null,
)
