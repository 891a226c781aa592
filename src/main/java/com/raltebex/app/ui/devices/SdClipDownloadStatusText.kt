package com.raltebex.app.ui.devices

import com.raltebex.app.R

/**
 * Display helpers for the SD-clip download transfer status.
 */
object SdClipDownloadStatusText {
    /** Failure reasons for which the pane offers no retry. */
    val NON_RETRYABLE_REASONS: Set<String> = setOf(
        "compose_unavailable",
        "unsupported",
        "clip_not_found",
        "clip_metrics_unavailable",
        "invalid_params",
        "timelapse_not_downloadable",
        "clip_ambiguous",
    )

    /** Whether a failure with [reason] may be retried. */
    fun showsRetry(reason: String): Boolean = !NON_RETRYABLE_REASONS.contains(reason)

    /**
     * Maps a failure [reason] to a localized user-facing string resource. Null for unknown codes.
     */
    fun failureText(reason: String): Int? = when (reason) {
        "clip_not_found" -> R.string.clip_download_err_clip_not_found
        "timelapse_not_downloadable" -> R.string.clip_download_err_timelapse_not_downloadable
        "compose_unavailable" -> R.string.clip_download_err_compose_unavailable
        "unsupported" -> R.string.clip_download_err_unsupported
        "invalid_params" -> R.string.clip_download_err_invalid_params
        "sd_unavailable" -> R.string.clip_download_err_sd_unavailable
        "clip_metrics_unavailable" -> R.string.clip_download_err_clip_metrics_unavailable
        "compose_failed" -> R.string.clip_download_err_compose_failed
        "upload_failed" -> R.string.clip_download_err_upload_failed
        "upload_grant_timeout" -> R.string.clip_download_err_upload_grant_timeout
        "insufficient_storage" -> R.string.clip_download_err_insufficient_storage
        "clip_ambiguous" -> R.string.clip_download_err_clip_ambiguous
        "device_busy" -> R.string.clip_download_err_device_busy
        else -> null
    }

    /** The string resource for the preparing status. */
    fun preparingText(): Int = R.string.clip_download_preparing

    /** A failure reason's string resource, else the generic load-failed fallback. */
    fun failureTextOrFallback(reason: String?): Int = reason?.let { failureText(it) } ?: R.string.err_load_failed

    /** The preparing-note line. */
    fun preparingNoteText(): Int = R.string.clip_download_preparing_note

    /** Transfer/progress line. */
    fun progressText(): Int = R.string.clip_download_progress
}
