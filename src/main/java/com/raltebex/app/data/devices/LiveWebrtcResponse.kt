package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * WebRTC connection details for a device: channel, region, endpoints,
 * ICE servers and credentials.
 */
data class LiveWebrtcResponse(
    @Json(name = "channel_arn") val channelArn: String? = null,
    @Json(name = "region") val region: String? = null,
    @Json(name = "endpoints") val endpoints: LiveWebrtcEndpoints? = null,
    @Json(name = "ice_servers") val iceServers: List<LiveIceServer> = emptyList(),
    @Json(name = "credentials") val credentials: LiveWebrtcCredentials? = null,
)
