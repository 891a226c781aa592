package com.raltebex.app.webrtc

/** The session fields a signalling offer carries. */
data class KvsOfferSessionFields(
    val sessionType: String?,
    val clipId: String?,
    val offsetMs: Long?,
    val stream: String?,
) {
    companion object {
        /** Live session: `{"session_type":"live","stream":"sub"}`. */
        val LIVE = KvsOfferSessionFields(
            sessionType = "live", clipId = null, offsetMs = null, stream = "sub",
        )

        /** SD-card playback of a clip, optionally from an offset. */
        fun sdPlayback(clipId: String, offsetMs: Long?, stream: String?) =
            KvsOfferSessionFields(sessionType = "sd_playback", clipId = clipId, offsetMs = offsetMs, stream = stream)
    }
}
