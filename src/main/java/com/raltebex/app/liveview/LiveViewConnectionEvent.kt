package com.raltebex.app.liveview

/**
 * Events a live-view connection reports to its consumer. Data-channel frames produce only the
 * limit, talkback and playback events. Each playback event carries the clip id it refers to.
 */
sealed interface LiveViewConnectionEvent {

    data object AnswerReceived : LiveViewConnectionEvent

    data object ReconnectIceServer : LiveViewConnectionEvent

    /**
     * The status is nullable, so a consumer must handle signaling ending with no HTTP status
     * attached.
     */
    data class SignalingEnded(val httpStatus: Int?) : LiveViewConnectionEvent

    data object MediaConnected : LiveViewConnectionEvent

    data object MediaDisconnected : LiveViewConnectionEvent

    data object MediaFailed : LiveViewConnectionEvent

    data object RemoteVideoTrackReceived : LiveViewConnectionEvent

    data object FirstFrameRendered : LiveViewConnectionEvent

    data object GoAway : LiveViewConnectionEvent

    /** The device reported that the session duration limit applies, described by [limit]. */
    data class SessionDurationLimit(val limit: LiveViewSessionLimit) : LiveViewConnectionEvent

    /** The device reported talkback as busy. */
    data object TalkbackBusy : LiveViewConnectionEvent

    /** The device reported a playback error with [reason]. */
    data class PlaybackError(val reason: String) : LiveViewConnectionEvent

    /** Playback reported its position for [clipId]. */
    data class PlaybackPosition(val clipId: String, val positionMs: Long) : LiveViewConnectionEvent

    /** Playback reported [clipId] reached its end at [positionMs]. */
    data class PlaybackEndOfStream(val clipId: String, val positionMs: Long) : LiveViewConnectionEvent

    /** The device switched playback of [clipId] to [stream] (`main` or `sub`). */
    data class PlaybackSessionStream(val clipId: String, val stream: String) : LiveViewConnectionEvent
}
