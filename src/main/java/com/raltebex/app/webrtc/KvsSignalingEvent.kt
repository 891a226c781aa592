package com.raltebex.app.webrtc

/**
 * KVS から受信するイベントのトップレベル JSON 構造
 */
data class KvsSignalingEvent(
    val senderClientId: String? = null,
    val messageType: String? = null,
    val messagePayload: String? = null,
    val statusCode: String? = null,
    val body: String? = null,
)
