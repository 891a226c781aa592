package com.raltebex.app.ui.playback

import android.content.pm.ActivityInfo
import android.content.res.Configuration

/** Pure orientation policy for the fullscreen video transition. */
object PlaybackFullscreenOrientation {
    /**
     * Orientation to request when entering fullscreen (user-preferred landscape) or leaving it
     * (unspecified, so the system decides).
     */
    fun requestedOrientation(enter: Boolean): Int =
        if (enter) {
            // Either landscape direction is allowed, not one fixed side.
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        } else {
            // This releases the lock so the system picks the orientation again.
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

    /** Fullscreen presentation follows a landscape configuration. */
    fun isFullscreen(configurationOrientation: Int): Boolean =
        configurationOrientation == Configuration.ORIENTATION_LANDSCAPE
}
