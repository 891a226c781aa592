/*
 * Pairs a seek offset in seconds with an Int nonce; data-class equality compares both fields.
 */
package com.raltebex.app.ui.playback

data class PlaybackSeekRequest(
    val offsetSeconds: Double,
    val nonce: Int
)
