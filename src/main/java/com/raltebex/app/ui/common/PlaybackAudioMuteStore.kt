/*
 * Holds a playback mute flag and mirrors it onto a Media3 Player, where muted means volume 0 and
 * unmuted means volume 1. applyStored pushes the saved flag to a player, and toggle flips and
 * saves the flag before applying it; both return the resulting state. InMemory keeps the flag only
 * as long as the object lives, while of gives the SharedPreferences store.
 */
package com.raltebex.app.ui.common

import android.content.Context
import androidx.media3.common.Player

interface PlaybackAudioMuteStore {
    var isMuted: Boolean

    class InMemory(
        override var isMuted: Boolean = false,
    ) : PlaybackAudioMuteStore

    companion object {
        fun of(context: Context): PlaybackAudioMuteStore = SharedPreferencesPlaybackAudioMuteStore(context)

        fun applyTo(
            player: Player,
            muted: Boolean,
        ) {
            // Players without the volume command keep their volume, but toggle still saves the new
            // flag.
            if (player.isCommandAvailable(Player.COMMAND_SET_VOLUME)) {
                player.volume = if (muted) 0f else 1f
            }
        }

        fun applyStored(
            store: PlaybackAudioMuteStore,
            player: Player,
        ): Boolean {
            val muted = store.isMuted
            applyTo(player, muted)
            return muted
        }

        fun toggle(
            store: PlaybackAudioMuteStore,
            player: Player,
        ): Boolean {
            val muted = !store.isMuted
            store.isMuted = muted
            applyTo(player, muted)
            return muted
        }
    }
}
