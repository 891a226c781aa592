/*
 * WebSocket and HTTPS endpoint URLs for WebRTC, each optional.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveWebrtcEndpoints(
    @Json(name = "wss")
    val wss: String? = null,
    @Json(name = "https")
    val https: String? = null
)
