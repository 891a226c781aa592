package com.raltebex.app.liveview

import com.raltebex.app.data.devices.DevicesResult

/**
 * Result of an SD playback attempt.
 */
sealed interface SdPlaybackOutcome {
    /**
     * Success carries no payload, while both fields of Failed may be null together.
     */
    data object Playing : SdPlaybackOutcome

    /** Playback failed, with the API failure and/or the data channel reason when known. */
    data class Failed(
        val apiFailure: DevicesResult.ApiFailure? = null,
        val dataChannelReason: String? = null,
    ) : SdPlaybackOutcome
}
