package com.raltebex.app.webrtc

/**
 * KVS に送信する Signaling メッセージの JSON 構造
 *
 * KVS の spec: messagePayload は Base64 エンコードされた別 JSON
 *
 * AWS KVS WebRTC Signaling 仕様:
 *   - 送信: { action, recipientClientId, senderClientId, messagePayload: <Base64 JSON> }
 *   - 受信: { senderClientId, messageType, messagePayload: <Base64 JSON>, statusCode, body }
 *   - messagePayload は Base64 デコードすると SDP Offer/Answer または ICE Candidate の JSON
 */
data class KvsSignalingMessage(
    val action: String,
    val recipientClientId: String,
    val senderClientId: String,
    val messagePayload: String,
)
