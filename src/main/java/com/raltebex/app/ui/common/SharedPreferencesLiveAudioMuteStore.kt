/*
 * Saves the live-view audio mute flag in the private "live_view_prefs" file. It is read fresh on
 * each isMuted call and is false if never set, and each write is applied asynchronously through
 * edit.
 */
package com.raltebex.app.ui.common

import android.content.Context
import androidx.core.content.edit

class SharedPreferencesLiveAudioMuteStore(
    context: Context,
) : LiveAudioMuteStore {
    /**
     * The application context is used so the store never keeps an Activity or Fragment context
     * alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun isMuted(): Boolean = prefs.getBoolean(KEY, false)

    override fun setMuted(muted: Boolean) {
        prefs.edit { putBoolean(KEY, muted) }
    }

    private companion object {
        const val PREFS_NAME = "live_view_prefs"
        const val KEY = "live_audio_muted"
    }
}
