package com.raltebex.app.ui.playback

import java.time.Instant

/**
 * Bounds of the currently bound media item; [end] may be null.
 */
data class LoadedMediaWindow(
    val start: Instant,
    val end: Instant?,
)
