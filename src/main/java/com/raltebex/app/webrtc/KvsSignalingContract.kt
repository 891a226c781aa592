package com.raltebex.app.webrtc

/**
 * AWS KVS Signaling 仕様定数
 */
object KvsSignalingContract {
    // SigV4 WSS query key
    const val QUERY_CHANNEL_ARN = "X-Amz-ChannelARN"
    /**
     * Query keys for the SigV4-signed WSS URL that opens the signaling channel.
     */
    const val QUERY_CLIENT_ID = "X-Amz-ClientId"

    // message.action
    const val ACTION_SDP_OFFER = "SDP_OFFER"
    const val ACTION_SDP_ANSWER = "SDP_ANSWER"
    const val ACTION_ICE_CANDIDATE = "ICE_CANDIDATE"

    // messagePayload の Base64 デコード後の `type` field
    const val PAYLOAD_TYPE_OFFER = "offer"
    /**
     * Lowercase values of the decoded payload's type field, unlike the uppercase action names.
     */
    const val PAYLOAD_TYPE_ANSWER = "answer"

    // stream 選択値
    const val STREAM_MAIN = "main"
    const val STREAM_SUB = "sub"

    // Signaling notice messages from the KVS channel
    const val MESSAGE_TYPE_GO_AWAY = "GO_AWAY"
    /**
     * Lifecycle notices carry only messageType and no messagePayload, so parseLifecycleMessage
     * matches these two exact strings.
     */
    const val MESSAGE_TYPE_RECONNECT_ICE_SERVER = "RECONNECT_ICE_SERVER"

    // Offer payload contract fields for live/SD playback
    const val OFFER_SESSION_TYPE = "session_type"
    /**
     * Values written under the session_type key of an offer payload.
     */
    const val OFFER_SESSION_TYPE_LIVE = "live"
    const val OFFER_SESSION_TYPE_SD_PLAYBACK = "sd_playback"
    const val OFFER_CLIP_ID = "clip_id"
    const val OFFER_OFFSET_MS = "offset_ms"
    const val OFFER_STREAM = "stream"

    const val CODEC_H265 = "H265"

    // messagePayload の Base64 デコード後の主要 field
    const val PAYLOAD_TYPE = "type"
    const val PAYLOAD_SDP = "sdp"
    const val PAYLOAD_CANDIDATE = "candidate"
    const val PAYLOAD_SDP_MID = "sdpMid"
    /**
     * Read as a Number and truncated to Int; it falls back to 0 when only sdpMid is present.
     */
    const val PAYLOAD_SDP_MLINE_INDEX = "sdpMLineIndex"
}
