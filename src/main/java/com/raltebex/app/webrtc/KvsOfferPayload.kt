package com.raltebex.app.webrtc

import com.squareup.moshi.Json

/**
 * Offer `{"type":"offer","sdp":"...","session_type":"...","clip_id":"...","offset_ms":N,"stream":"sub"}`
 * — the optional session fields default to null.
 */
data class KvsOfferPayload(
    val type: String,
    val sdp: String,
    @Json(name = "session_type") val sessionType: String? = null,
    @Json(name = "clip_id") val clipId: String? = null,
    @Json(name = "offset_ms") val offsetMs: Long? = null,
    val stream: String? = null,
)
