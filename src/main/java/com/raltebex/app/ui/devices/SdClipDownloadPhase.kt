package com.raltebex.app.ui.devices

import java.io.File

/**
 * Which presentation the SD download pane is rendering.
 */
sealed interface SdClipDownloadPhase {
    /** Nothing has been requested. */
    data object Idle : SdClipDownloadPhase

    /** The download is being prepared. */
    data object Preparing : SdClipDownloadPhase

    /**
     * The clip is downloading. [percent] is 0..100, or null when unknown; the pane shows a
     * determinate bar for a known percent and a spinner otherwise.
     */
    data class Downloading(val percent: Int?) : SdClipDownloadPhase

    /** The download finished; [file] is played inline by the pane. */
    data class Ready(val file: File) : SdClipDownloadPhase

    /**
     * The download ended without a file. [reason] is the failure reason code, or null when none
     * was given.
     */
    data class Failed(val reason: String?) : SdClipDownloadPhase
}
