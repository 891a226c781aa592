/*
 * Holds the live view sheet's state as one immutable value and derives every piece of screen copy
 * from it through computed properties, so nothing derived is stored. Phase gates most outputs:
 * waiting copy only in WAITING, indicators, badge and countdown only in PLAYING, and error message
 * and action only in FAILED or UNSUPPORTED. Entry, failure, terminalStatus and failReason then
 * choose among string resources. Changing a field and copying the state is enough to update every
 * dependent label.
 */
package com.raltebex.app.ui.liveview

import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.VideoOrientationResponse
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome
import com.raltebex.app.liveview.LiveViewEntry
import com.raltebex.app.liveview.LiveViewFailure
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SignalLevel

/**
 * UI state for the live view sheet; screen copy is derived from the phase, entry and failure fields.
 */
data class LiveViewUiState(
    val phase: LiveViewPhase = LiveViewPhase.IDLE,
    val entry: LiveViewEntry? = null,
    val pastSegmentPoint: Boolean = false,
    val connectionLabel: String? = null,
    val batteryPercent: Int? = null,
    val rssiDbm: Int? = null,
    val network: String? = null,
    val failure: LiveViewFailure? = null,
    val apiFailure: DevicesResult.ApiFailure? = null,
    val terminalStatus: String? = null,
    val failReason: String? = null,
    val talkbackBusy: Boolean = false,
    val mediaDisconnected: Boolean = false,
    val everPlayed: Boolean = false,
    /** Push-to-talk mic state. */
    val talkState: LiveTalkState = LiveTalkState.IDLE,
    val isAudioMuted: Boolean = false,
    val snapshotNotice: LiveSnapshotSaveNotice? = null,
    /** Bytes of the last snapshot, used for the thumbnail preview. `equals` compares
     *  this array by reference, so every new snapshot yields a new state. */
    val snapshotPreview: ByteArray? = null,
    /** Transient outcome for the snapshot haptic. */
    val snapshotHaptic: LiveSnapshotSaveOutcome? = null,
    /** Elapsed-time base captured when recording started; the timer derives its
     *  seconds count from it. Null = not recording. */
    val recordingStartedElapsedMs: Long? = null,
    val recordingNotice: LiveRecordingSaveNotice? = null,
    val orientation: VideoOrientationResponse? = null,
    val rotationResolved: Boolean = false,
    /** Base for the session countdown; only exposed while playing. */
    val sessionDeadlineElapsedMs: Long? = null,
) {
    /**
     * Recording is inferred from the timer base alone, so clearing recordingStartedElapsedMs is
     * what ends recording in the UI.
     */
    val isRecording: Boolean get() = recordingStartedElapsedMs != null

    /** Battery indicator, shown only while playing. */
    val batteryIndicator: LiveBatteryIndicator?
        get() =
            if (phase == LiveViewPhase.PLAYING) {
                // Built even when batteryPercent is null, so the indicator still appears with an
                // unknown level while playing.
                LiveBatteryIndicator(
                    percent = batteryPercent,
                )
            } else {
                null
            }

    /**
     * Wi-Fi detection and bar level both come from SignalLevel using network and rssiDbm.
     * connectionLabel maps to a resource only on an exact, case-sensitive match with a companion
     * constant, so a label such as "wifi" or null leaves networkTypeRes null.
     */
    val signalIndicator: LiveSignalIndicator?
        get() =
            if (phase == LiveViewPhase.PLAYING) {
                val wifi = SignalLevel.isWifi(network)
                val level = SignalLevel.level(rssiDbm, network)
                val description =
                    when (connectionLabel) {
                        CONNECTION_LABEL_WIFI -> R.string.connection_type_wifi
                        CONNECTION_LABEL_CELLULAR -> R.string.connection_type_cellular
                        else -> null
                    }
                LiveSignalIndicator(
                    isWifi = wifi,
                    level = level,
                    networkTypeRes = description,
                )
            } else {
                null
            }

    /** `sessionDeadlineElapsedMs`, exposed only in `PLAYING`. */
    val sessionCountdownBaseElapsedMs: Long?
        get() = if (phase == LiveViewPhase.PLAYING) sessionDeadlineElapsedMs else null

    /** Player rotation in degrees derived from the device orientation. */
    val rotationDegrees: Float
        get() = DeviceSettingsContract.playerRotationDegrees(orientation)

    val titleRes: Int get() = R.string.live_title

    val closeAccessibilityRes: Int get() = R.string.live_close_a11y

    val waitingTitleRes: Int?
        get() =
            if (phase == LiveViewPhase.WAITING) {
                // Any entry other than CONNECTING, including null, gets the waking title.
                if (entry == LiveViewEntry.CONNECTING) R.string.live_connecting_title else R.string.live_waking_title
            } else {
                null
            }

    /** Second-stage waking hint, shown once past the segment point.
     *  Not shown for the connecting entry. */
    val waitingDetailRes: Int?
        get() =
            if (phase != LiveViewPhase.WAITING) {
                null
            } else if (entry == LiveViewEntry.CONNECTING) {
                null
            } else if (pastSegmentPoint) {
                // Reached only in WAITING with a non-CONNECTING entry (null included), and only
                // after pastSegmentPoint turns true.
                R.string.live_waking_stage2
            } else {
                null
            }

    /**
     * Requires entry to be exactly WAKING, whereas waitingNoteRes accepts any non-CONNECTING
     * entry, so a null entry shows the note without the progress.
     */
    val showsWakingProgress: Boolean get() = phase == LiveViewPhase.WAITING && entry == LiveViewEntry.WAKING

    val wakingProgressDescriptionRes: Int?
        get() = if (showsWakingProgress) R.string.live_waking_detail else null

    val waitingNoteRes: Int?
        get() =
            if (phase == LiveViewPhase.WAITING && entry != LiveViewEntry.CONNECTING) {
                R.string.live_waking_note
            } else {
                null
            }

    /**
     * Badge and mediaNoticeRes split PLAYING on mediaDisconnected, so at most one of them is
     * non-null at a time.
     */
    val badgeRes: Int?
        get() =
            if (phase == LiveViewPhase.PLAYING && !mediaDisconnected) {
                R.string.live_badge_live
            } else {
                null
            }

    val mediaNoticeRes: Int?
        get() =
            if (phase == LiveViewPhase.PLAYING && mediaDisconnected) {
                R.string.live_reconnecting
            } else {
                null
            }

    /**
     * Branches are checked top to bottom and the first match wins, so their order sets priority.
     * For SESSION_ENDED, terminalStatus "failed" with failReason "playback_busy" gives the busy
     * text, and "failed" with any other reason gives start-failed. Any other terminalStatus, null
     * included, gives the session-ended title.
     */
    val messageRes: Int?
        get() =
            if (phase == LiveViewPhase.UNSUPPORTED) {
                R.string.live_unsupported_device
            } else if (phase != LiveViewPhase.FAILED) {
                null
            } else if (failure == LiveViewFailure.SESSION_ENDED && terminalStatus == "failed" && failReason == "playback_busy") {
                R.string.live_busy_playback
            } else if (failure == LiveViewFailure.SESSION_ENDED && terminalStatus == "failed") {
                R.string.live_start_failed
            } else if (failure == LiveViewFailure.SESSION_ENDED) {
                R.string.live_session_ended_title
            } else if (failure == LiveViewFailure.SEATS_FULL) {
                R.string.live_seats_full
            } else if (failure == LiveViewFailure.NO_ANSWER && everPlayed) {
                R.string.live_disconnected_title
            } else if (failure == LiveViewFailure.NO_ANSWER) {
                R.string.err_camera_no_answer
            } else if (apiFailure != null) {
                DevicesErrorText.errorStringRes(apiFailure.httpStatus, apiFailure.errorCode)
            } else {
                R.string.err_network
            }

    /**
     * Null outside FAILED, UNSUPPORTED included. The session-ended action pairs with the
     * session-ended title case (terminalStatus not "failed", null included), and every other
     * failure offers a retry.
     */
    val actionRes: Int?
        get() =
            if (phase == LiveViewPhase.UNSUPPORTED) {
                null
            } else if (phase != LiveViewPhase.FAILED) {
                null
            } else if (failure == LiveViewFailure.SESSION_ENDED && terminalStatus != "failed") {
                R.string.live_session_ended_action
            } else {
                R.string.live_try_again
            }

    /** Notice shown when microphone access for talk is denied. */
    val talkNoticeRes: Int?
        get() =
            if (talkState == LiveTalkState.DENIED) {
                R.string.talk_mic_denied
            } else {
                null
            }

    /**
     * Depends only on talkbackBusy, regardless of phase or talkState.
     */
    val talkBusyIndicatorLabelRes: Int?
        get() = if (talkbackBusy) R.string.talk_busy else null

    /**
     * Keyed on the same DENIED check as talkNoticeRes, so the notice and its action appear and
     * disappear together.
     */
    val talkNoticeActionRes: Int?
        get() =
            if (talkState == LiveTalkState.DENIED) {
                R.string.talk_mic_denied_action
            } else {
                null
            }

    companion object {
        /** Connection label values matched by [signalIndicator]. */
        const val CONNECTION_LABEL_WIFI = "Wi-Fi"
        /**
         * Compared with == against connectionLabel, so the exact casing and hyphen must match the
         * incoming label.
         */
        const val CONNECTION_LABEL_CELLULAR = "Cellular"
    }
}
