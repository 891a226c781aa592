package com.raltebex.app.webrtc

/**
 * ICE candidate received over KVS signaling.
 */
data class KvsIceCandidatePayload(
    val candidate: String,
    val sdpMid: String?,
    val sdpMLineIndex: Int,
)
