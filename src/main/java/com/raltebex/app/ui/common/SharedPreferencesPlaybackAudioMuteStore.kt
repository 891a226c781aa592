/*
 * SharedPreferences backing for PlaybackAudioMuteStore. Every read of isMuted goes to
 * "playback_prefs" and yields false until something is stored, and every assignment is saved
 * asynchronously with edit.
 */
package com.raltebex.app.ui.common

import android.content.Context
import androidx.core.content.edit

class SharedPreferencesPlaybackAudioMuteStore(
    context: Context,
) : PlaybackAudioMuteStore {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override var isMuted: Boolean
        get() = prefs.getBoolean(KEY, false)
        set(value) {
            prefs.edit { putBoolean(KEY, value) }
        }

    private companion object {
        const val PREFS_NAME = "playback_prefs"
        const val KEY = "playback_audio_muted"
    }
}
