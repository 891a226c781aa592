/*
 * Returns a new in-memory mute store on every call, starting muted.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.ui.common.LiveAudioMuteStore

internal object DetectionZonesEditorLiveAudio {
    fun muteStore(): LiveAudioMuteStore = LiveAudioMuteStore.InMemory(muted = true)
}
