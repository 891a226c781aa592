package com.raltebex.app.liveview

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** The control-channel protocol: decoding received frames and mapping them to events. */
object LiveViewDataChannel {

    /**
     * Wire values compared with exact, case-sensitive string equality, so any spelling change
     * breaks mapping.
     */
    const val EVENT_ERROR: String = "error"
    const val EVENT_SESSION_LIMIT: String = "session_limit"
    const val EVENT_POSITION: String = "position"
    const val EVENT_END_OF_STREAM: String = "end_of_stream"

    /** Playback-session notification — the device switched outbound stream. */
    const val EVENT_SESSION: String = "session"

    const val REASON_SESSION_DURATION_LIMIT: String = "session_duration_limit"
    const val REASON_TALKBACK_BUSY: String = "talkback_busy"

    /**
     * Built once and reused for every frame; KotlinJsonAdapterFactory makes Moshi respect Kotlin
     * constructor nullability.
     */
    private val adapter: JsonAdapter<LiveViewDataChannelMessage> =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(LiveViewDataChannelMessage::class.java)

    /** Decodes a received frame, or returns null for a frame that is not a control message. */
    fun decode(bytes: ByteArray): LiveViewDataChannelMessage? =
        runCatching { adapter.fromJson(String(bytes, Charsets.UTF_8)) }
            .getOrNull()

    /**
     * The [LiveViewConnectionEvent] a received message maps to, or null for one the consumer
     * does not act on.
     */
    fun eventOf(message: LiveViewDataChannelMessage?): LiveViewConnectionEvent? {
        // Passing decode's null straight through lets callers write eventOf(decode(bytes)) without
        // a check.
        if (message == null) return null
        return when (message.event) {
            EVENT_ERROR -> errorFamilyEventOf(message)
            EVENT_SESSION_LIMIT -> sessionLimitEventOf(message)
            EVENT_POSITION -> playbackReport(message, LiveViewConnectionEvent::PlaybackPosition)
            EVENT_END_OF_STREAM -> playbackReport(message, LiveViewConnectionEvent::PlaybackEndOfStream)
            // Only a record with a clip id and a known stream token (`main` or `sub`) is mapped;
            // anything else is dropped.
            EVENT_SESSION -> {
                val clipId = message.clipId
                val stream = message.stream
                // Limits the stream field to the two tokens the event documents.
                if (clipId != null && stream != null && (stream == "main" || stream == "sub")) {
                    LiveViewConnectionEvent.PlaybackSessionStream(clipId = clipId, stream = stream)
                } else {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * Builds the playback report event from a position/end_of_stream message, or null when the
     * record is malformed — a report missing its clip id or timestamp is dropped rather than
     * mapped, which is what makes the parser tolerate a bad frame without throwing.
     */
    private inline fun playbackReport(
        message: LiveViewDataChannelMessage,
        make: (clipId: String, positionMs: Long) -> LiveViewConnectionEvent,
    ): LiveViewConnectionEvent? {
        val clipId = message.clipId ?: return null
        val positionMs = message.positionMs ?: return null
        return make(clipId, positionMs.toLong())
    }

    /**
     * talkback_busy gets its own event, not PlaybackError. The four listed reasons keep their
     * string, and requireNotNull cannot fail because a null reason never matches them. Any other
     * reason is dropped.
     */
    private fun errorFamilyEventOf(message: LiveViewDataChannelMessage): LiveViewConnectionEvent? =
        when (message.reason) {
            REASON_TALKBACK_BUSY -> LiveViewConnectionEvent.TalkbackBusy
            "unsupported",
            "clip_not_found",
            "sd_unavailable",
            "internal_error",
            -> LiveViewConnectionEvent.PlaybackError(
                reason = requireNotNull(message.reason),
            )
            else -> null
        }

    private fun sessionLimitEventOf(message: LiveViewDataChannelMessage): LiveViewConnectionEvent? {
        // The same event name may carry other reasons, and those are ignored.
        if (message.reason != REASON_SESSION_DURATION_LIMIT) return null

        // Both durations are required. The clip id and position are optional and may be null in
        // the limit.
        val limitMs = message.limitMs ?: return null
        val remainingMs = message.remainingMs ?: return null

        return LiveViewConnectionEvent.SessionDurationLimit(
            limit = LiveViewSessionLimit(
                limitMs = limitMs,
                remainingMs = remainingMs,
                clipId = message.clipId,
                positionMs = message.positionMs,
            ),
        )
    }
}
