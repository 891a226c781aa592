package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClipDownloadTarget

/**
 * Presentation state for the SD clip download pane.
 */
data class SdClipDownloadUiState(
    /** The clip this pane acts on, or null when none is set. */
    val target: SdClipDownloadTarget? = null,
    val commandId: String? = null,
    val phase: SdClipDownloadPhase = SdClipDownloadPhase.Idle,
    /** Seconds to wait before retrying, or null when none was given. */
    val retryAfterSeconds: Int? = null,
) {
    /**
     * Whether a fresh download may be requested. True from [SdClipDownloadPhase.Idle] and
     * [SdClipDownloadPhase.Failed]; false in every other phase.
     */
    val canStartDownload: Boolean
        get() = phase is SdClipDownloadPhase.Idle || phase is SdClipDownloadPhase.Failed

    /**
     * True when the phase is a failure that may be retried; a failure without a reason counts as
     * retryable.
     */
    val showsRetry: Boolean
        get() = phase is SdClipDownloadPhase.Failed &&
            phase.reason?.let { SdClipDownloadStatusText.showsRetry(it) } ?: true
}
