/*
 * Holds a mute on/off flag. of() returns a SharedPreferencesLiveAudioMuteStore built from the
 * context, while InMemory keeps the flag only in its own field and starts unmuted by default.
 */
package com.raltebex.app.ui.common

import android.content.Context

/** Stores the live-session audio mute switch. */
interface LiveAudioMuteStore {
    fun isMuted(): Boolean

    fun setMuted(muted: Boolean)

    companion object {
        fun of(context: Context): LiveAudioMuteStore = SharedPreferencesLiveAudioMuteStore(context)
    }

    class InMemory(private var muted: Boolean = false) : LiveAudioMuteStore {
        override fun isMuted(): Boolean = muted

        override fun setMuted(muted: Boolean) {
            this.muted = muted
        }
    }
}
