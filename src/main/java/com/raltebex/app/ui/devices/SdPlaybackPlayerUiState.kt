package com.raltebex.app.ui.devices

import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdPlaybackCommand
import com.raltebex.app.data.devices.VideoOrientationResponse

/**
 * SD playback player UI state. `rotationDegrees` is an immutable UI derivation
 * from the orientation held here, never operational logic. The slider follows
 * the device-reported position when there is one, otherwise the seek target.
 *
 * `sessionDeadlineElapsedMs` is an elapsed-realtime deadline: it is exposed as
 * the countdown base only while PLAYING.
 */
data class SdPlaybackPlayerUiState(
    val phase: SdPlaybackPlayerPhase = SdPlaybackPlayerPhase.IDLE,
    val orientation: VideoOrientationResponse? = null,
    val durationMs: Long = 0L,
    val isPaused: Boolean = false,
    val rate: SdPlaybackCommand.Rate = SdPlaybackCommand.Rate.NORMAL,
    val isAudioMuted: Boolean = false,
    val seekTargetMs: Long = 0L,
    val followsDevicePosition: Boolean = false,
    val devicePositionMs: Long? = null,
    val endOfStream: Boolean = false,
    val requestedStream: String? = null,
    val reportedStream: String? = null,
    val offersStreamSwitch: Boolean = false,
    /** Playing-only: the base the session countdown counts down from. */
    val sessionDeadlineElapsedMs: Long? = null,
    /** Position to resume from once the session has ended, if known. */
    val resumePositionMs: Long? = null,
    val apiFailure: DevicesResult.ApiFailure? = null,
    /** Reason code of a failed data channel session, if any. */
    val dataChannelReason: String? = null,
) {
    /**
     * Stays null outside PLAYING even while a deadline is still held.
     */
    val sessionCountdownBaseElapsedMs: Long?
        get() = sessionDeadlineElapsedMs.takeIf { phase == SdPlaybackPlayerPhase.PLAYING }

    val rotationDegrees: Float get() = DeviceSettingsContract.playerRotationDegrees(orientation)

    val canControl: Boolean get() = phase == SdPlaybackPlayerPhase.PLAYING

    /**
     * No seek bar while durationMs is 0.
     */
    val showsSeek: Boolean get() = canControl && durationMs > 0L

    /**
     * A device-reported position, including zero, always wins over the local seek target.
     */
    val sliderPositionMs: Long get() = devicePositionMs ?: seekTargetMs

    /** Slider track end. Frozen at the reported end of stream. */
    val sliderEndMs: Long get() = if (endOfStream) (devicePositionMs ?: durationMs) else durationMs

    /**
     * "main" is shown until the device reports a stream.
     */
    val displayedStream: String get() = reportedStream ?: "main"

    /** End-of-stream shows the play glyph, not pause. */
    val showsPlayGlyph: Boolean get() = isPaused || endOfStream

    @get:StringRes
    val titleRes: Int get() = R.string.sd_playback_title

    @get:StringRes
    val connectingRes: Int?
        get() = R.string.sd_play_connecting.takeIf { phase == SdPlaybackPlayerPhase.CONNECTING }

    val errorFailure: DevicesResult<*>?
        get() =
            if (phase == SdPlaybackPlayerPhase.FAILED && dataChannelErrorRes == null) {
                // FAILED without a mapped data-channel message always yields a result, so the
                // error screen is never blank; the transport failure is the fallback when no API
                // failure was recorded.
                apiFailure ?: DevicesResult.TransportFailure(NoHttpVerdict)
            } else {
                null
            }

    @get:StringRes
    val dataChannelErrorRes: Int?
        get() =
            if (phase == SdPlaybackPlayerPhase.FAILED) {
                // Unrecognised reason codes map to null, which hands the FAILED screen over to
                // errorFailure instead.
                dataChannelReason?.let {
                    when (it) {
                        "clip_not_found" -> R.string.clip_download_err_clip_not_found
                        "sd_unavailable" -> R.string.clip_download_err_sd_unavailable
                        "unsupported", "internal_error" -> R.string.device_command_fail_generic
                        else -> null
                    }
                }
            } else {
                null
            }

    @get:StringRes
    val endedRes: Int?
        get() =
            R.string.sd_session_ended_title.takeIf {
                phase == SdPlaybackPlayerPhase.SESSION_ENDED
            }

    @get:StringRes
    val actionRes: Int?
        get() =
            when (phase) {
                SdPlaybackPlayerPhase.SESSION_ENDED ->
                    R.string.sd_session_ended_action.takeUnless {
                        // The resume action is hidden only when following the device and no resume
                        // position is known.
                        followsDevicePosition && resumePositionMs == null
                    }

                // The action label follows whichever message is shown: try again beside a
                // data-channel message, otherwise the generic retry.
                SdPlaybackPlayerPhase.FAILED ->
                    R.string.live_try_again.takeIf { dataChannelErrorRes != null }
                        ?: R.string.sd_retry

                else -> null
            }

    companion object {
        /**
         * One shared instance is reused for every fallback transport failure.
         */
        private val NoHttpVerdict = IllegalStateException("no_http_verdict")

        /** Rate chips in order: 1/4, 1/2, 1×, 2×, 4×. */
        val SELECTABLE_RATES =
            listOf(
                SdPlaybackCommand.Rate.QUARTER,
                SdPlaybackCommand.Rate.HALF,
                SdPlaybackCommand.Rate.NORMAL,
                SdPlaybackCommand.Rate.DOUBLE,
                SdPlaybackCommand.Rate.QUADRUPLE,
            )
    }
}
