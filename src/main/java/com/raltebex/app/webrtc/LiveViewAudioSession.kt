package com.raltebex.app.webrtc

import android.content.Context
import android.media.AudioManager

/**
 * Puts the audio system in voice-communication mode on the loudspeaker for live audio and talk-back, and puts back
 * what it found on [restore].
 */
class LiveViewAudioSession(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var previousMode: Int? = null
    private var previousSpeakerphone = false

    @Suppress("DEPRECATION")
    fun apply() {
        if (previousMode != null) return
        previousMode = audioManager.mode
        previousSpeakerphone = audioManager.isSpeakerphoneOn
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
    }

    @Suppress("DEPRECATION")
    fun restore() {
        val mode = previousMode ?: return
        previousMode = null
        audioManager.mode = mode
        audioManager.isSpeakerphoneOn = previousSpeakerphone
    }
}
