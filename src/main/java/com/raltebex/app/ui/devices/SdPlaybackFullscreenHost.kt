package com.raltebex.app.ui.devices

/**
 * Notified when an SD clip player enters or leaves fullscreen.
 */
interface SdPlaybackFullscreenHost {
    /**
     * Called with true on entering fullscreen and false on leaving.
     */
    fun onPlayerFullscreenChanged(isFullscreen: Boolean)
}
