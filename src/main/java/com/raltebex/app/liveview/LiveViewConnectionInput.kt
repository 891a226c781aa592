package com.raltebex.app.liveview

import com.raltebex.app.data.devices.LiveWebrtcResponse

/** The inputs one connection needs. */
data class LiveViewConnectionInput(
    val webrtc: LiveWebrtcResponse,
    val clientId: String,
)
