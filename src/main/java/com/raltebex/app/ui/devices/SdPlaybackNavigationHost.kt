package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClip

/**
 * Opens the SD playback player for a clip.
 */
interface SdPlaybackNavigationHost {
    fun openSdPlaybackPlayer(
        deviceId: String,
        clip: SdClip,
        eventPlaybackStream: String?,
        offersStreamSwitch: Boolean
    )
}
