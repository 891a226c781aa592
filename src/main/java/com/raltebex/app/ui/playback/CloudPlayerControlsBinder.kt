/*
 * Drives a custom Media3 controls overlay: attach stores the player, registers a listener, wires
 * every button and gesture, and starts a self-repeating progress poll, and detach undoes the poll,
 * pending hides and listener. The player field, the scrubbing flag and the fullscreen flag are the
 * shared state read by click handlers, the listener and the poll. Visibility of the controls
 * container always goes through PlayerControlsAutoHide, which is told about taps, scrubs, menus
 * and playback changes. The companion holds the pure rules for formatting, remaining time,
 * seekability and indefinite display.
 */
package com.raltebex.app.ui.playback

import android.view.View
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.TimeBar
import com.raltebex.app.R
import com.raltebex.app.databinding.ViewCloudPlayerControlsBinding
import com.raltebex.app.ui.common.PlaybackAudioMuteStore
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Binds the cloud playback custom controls (play/pause, [TimeBar] position bar with elapsed /
 * duration or remaining time readouts, speed chip, mute and fullscreen buttons) to a Media3
 * [androidx.media3.common.Player].
 *
 * The controls container is shown and hidden through [PlayerControlsAutoHide]; a tap on the overlay
 * toggles it, scrubbing and the speed menu keep it up, and the position bar is refreshed by a
 * repeating poll while attached.
 */
class CloudPlayerControlsBinder(
    private val binding: ViewCloudPlayerControlsBinding,
    private val progressHostedElsewhere: Boolean = false,
    private val fullscreenEnterA11y: Int = R.string.cloud_playback_fullscreen_enter_a11y,
    private val fullscreenExitA11y: Int = R.string.cloud_playback_fullscreen_exit_a11y,
    /** Show the remaining time instead of the total duration. */
    private val showRemainingTime: Boolean = false,
    private val muteA11y: Int = R.string.cloud_playback_mute_a11y,
    private val unmuteA11y: Int = R.string.cloud_playback_unmute_a11y,
    audioMuteStore: PlaybackAudioMuteStore? = null,
) {
    /**
     * Falls back to the store obtained from the root view's context when the caller passes none;
     * both the initial apply at attach and each mute toggle use this one instance.
     */
    private val audioMuteStore: PlaybackAudioMuteStore =
        audioMuteStore ?: PlaybackAudioMuteStore.of(binding.root.context)

    /**
     * Set by attach and cleared by detach; handlers and refreshes null-check it, so actions after
     * detach do nothing.
     */
    private var player: Player? = null
    /**
     * Local fullscreen flag, flipped by the button and overwritten whenever the host calls
     * setFullscreenState.
     */
    private var fullscreen = false
    /**
     * True between onScrubStart and onScrubStop; while set, refreshProgress leaves the bar's
     * position alone so the poll does not pull the thumb away from the user's finger.
     */
    private var scrubbing = false

    /**
     * The lambdas re-read the player field on each call, so the indefinite-display rule follows
     * attach and detach.
     */
    private val autoHide = PlayerControlsAutoHide(
        scheduler = PlayerControlsAutoHide.viewScheduler(binding.root),
        setVisibleRaw = { visible ->
            binding.controlsContainer.visibility = if (visible) View.VISIBLE else View.GONE
        },
        isVisible = { isControlsVisible() },
        showIndefinitely = { shouldShowControllerIndefinitely(player) },
    )

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) = refreshPlayPause()

        override fun onPlaybackStateChanged(playbackState: Int) = refreshProgress()

        // A timeline change can change the duration, so progress is redrawn; state or
        // play-when-ready changes alter shouldShowControllerIndefinitely, so autoHide
        // re-evaluates.
        override fun onEvents(player: Player, events: Player.Events) {
            if (events.contains(Player.EVENT_TIMELINE_CHANGED)) refreshProgress()
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
                autoHide.onPlaybackStateChanged()
            }
        }
    }

    /**
     * Reposts itself after each refresh, giving one refresh per PROGRESS_INTERVAL_MS; only
     * detach's removeCallbacks ends the loop.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            refreshProgress()
            binding.root.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun attach(player: Player) {
        this.player = player
        player.addListener(listener)
        val res = binding.root.resources

        binding.buttonPlayPause.setOnClickListener {
            autoHide.onInteraction(); togglePlayPause()
        }
        binding.buttonFullscreen.contentDescription = res.getString(fullscreenEnterA11y)
        bindSpeed()
        bindTimeBar()
        applyGlyphShadow()
        // Pushes the stored mute state onto the newly attached player and draws the matching icon.
        bindAudioMute(player)

        // A tap on the overlay outside the buttons toggles the controls.
        binding.root.setOnClickListener { autoHide.toggle() }
        // Double-tap seeking on the overlay, enabled only while the current item is seekable.
        PlayerSurfaceGestures.attach(
            surface = binding.root,
            isSeekable = { isSeekable(this@CloudPlayerControlsBinder.player) },
            onDoubleTap = { tapX, width ->
                this@CloudPlayerControlsBinder.player?.let { pl ->
                    pl.seekTo(
                        PlayerDoubleTapSeek.targetMs(
                            positionMs = pl.currentPosition,
                            durationMs = pl.duration,
                            tapX = tapX,
                            width = width,
                        ),
                    )
                    // Only controls already on screen are kept up; a double-tap while hidden seeks
                    // without showing them.
                    if (isControlsVisible()) autoHide.onInteraction()
                }
            },
        )
        // The first tick is delayed, so the next line draws once right away instead of waiting 200
        // ms.
        binding.root.postDelayed(progressTick, PROGRESS_INTERVAL_MS)
        refreshPlayPause(); refreshProgress()
        // Lets autoHide pick the initial visibility from the player's current state.
        autoHide.onPlaybackStateChanged()
    }

    /**
     * Stops the poll and pending hides before dropping the player, so no callback runs against a
     * player that is about to be cleared.
     */
    fun detach() {
        binding.root.removeCallbacks(progressTick)
        autoHide.removeHideCallbacks()
        player?.removeListener(listener)
        player = null
    }

    /** Shows or hides the whole controls overlay. */
    fun setOverlayVisible(visible: Boolean) {
        // Acts on the root, separate from the container autoHide manages, so the controls' own
        // shown or hidden state is kept.
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Goes through autoHide rather than writing the container's visibility, the same path overlay
     * taps take.
     */
    fun setControlsVisible(visible: Boolean) {
        if (visible) {
            autoHide.show()
        } else {
            autoHide.hide()
        }
    }

    /**
     * Both GONE and INVISIBLE count as hidden.
     */
    fun isControlsVisible(): Boolean = binding.controlsContainer.visibility == View.VISIBLE

    /** Reflects the host's fullscreen state on the button glyph + label. */
    fun setFullscreenState(isFullscreen: Boolean) {
        fullscreen = isFullscreen
        binding.buttonFullscreen.setImageResource(if (isFullscreen) R.drawable.ic_fullscreen_exit_24 else R.drawable.ic_fullscreen_24)
        binding.buttonFullscreen.contentDescription =
            binding.root.resources.getString(if (isFullscreen) fullscreenExitA11y else fullscreenEnterA11y)
    }

    /** Enables the fullscreen button; [onToggle] receives the new fullscreen state. */
    fun bindFullscreen(onToggle: (Boolean) -> Unit) {
        // The button appears only once a host binds a handler.
        binding.buttonFullscreen.visibility = View.VISIBLE
        binding.buttonFullscreen.setOnClickListener {
            autoHide.onInteraction()
            // Flips before calling back, so onToggle gets the new value: false becomes true, the
            // exit glyph and label are shown, then onToggle(true).
            fullscreen = !fullscreen
            setFullscreenState(fullscreen)
            onToggle(fullscreen)
        }
    }

    private fun bindAudioMute(player: Player) {
        // applyStored's Boolean result is used as the muted flag for the icon.
        renderAudioMute(PlaybackAudioMuteStore.applyStored(audioMuteStore, player))
        binding.buttonAudioMute.setOnClickListener {
            autoHide.onInteraction()
            // Reads the field, not the attach parameter, so a tap after detach does nothing.
            val pl = this.player ?: return@setOnClickListener
            renderAudioMute(PlaybackAudioMuteStore.toggle(audioMuteStore, pl))
        }
    }

    /** [muted] = playback is silent (speaker icon shows "tap to unmute"). */
    private fun renderAudioMute(muted: Boolean) {
        // The label names the action a tap will take: muted shows volume-off with the unmute
        // label.
        binding.buttonAudioMute.setImageResource(
            if (muted) R.drawable.ic_volume_off_24 else R.drawable.ic_volume_up_24,
        )
        binding.buttonAudioMute.contentDescription =
            binding.root.resources.getString(if (muted) unmuteA11y else muteA11y)
    }

    /** Applies the shared gear shadow (colour, radius, offset) to the text glyphs of the controls. */
    private fun applyGlyphShadow() {
        val res = binding.root.resources
        val shadowColor = ContextCompat.getColor(binding.root.context, R.color.device_card_gear_shadow)
        val radius = res.getDimension(R.dimen.device_card_gear_shadow_radius)
        val dx = res.getDimension(R.dimen.device_card_gear_shadow_dx)
        val dy = res.getDimension(R.dimen.device_card_gear_shadow_dy)
        // Only the three text glyphs get the shadow; image buttons keep their drawables as is.
        for (glyph in listOf(binding.textPosition, binding.textDuration, binding.buttonSpeed)) {
            glyph.setShadowLayer(radius, dx, dy, shadowColor)
        }
    }

    /** Binds the playback-speed chip: shows the current speed and, on tap, opens a menu of speeds
     *  that applies one and updates the label. Hidden if the speed labels and the speed values
     *  differ in count. */
    private fun bindSpeed() {
        // Label i is paired with SPEED_VALUES[i].
        val labels = binding.root.resources.getStringArray(androidx.media3.ui.R.array.exo_controls_playback_speeds)
        // The count check guarantees that every menu item id below is a valid index into
        // SPEED_VALUES.
        if (labels.size != SPEED_VALUES.size) { binding.buttonSpeed.visibility = View.GONE; return }
        binding.buttonSpeed.contentDescription =
            binding.root.resources.getString(R.string.cloud_playback_speed_a11y)
        // 1f sits at index 3, so the chip starts at labels[3]; the label is set here, not read
        // from the player.
        val current = SPEED_VALUES.indexOfFirst { it == 1f }
        binding.buttonSpeed.text = labels[current]
        binding.buttonSpeed.setOnClickListener { anchor ->
            val menu = PopupMenu(anchor.context, anchor)
            // Item id and order are the array index, so a click maps back directly: id 5 gives
            // 1.5f and labels[5].
            labels.forEachIndexed { index, label -> menu.menu.add(0, index, index, label) }
            menu.setOnMenuItemClickListener { item ->
                val chosen = item.itemId
                val speed = SPEED_VALUES[chosen]
                player?.setPlaybackSpeed(speed)
                binding.buttonSpeed.text = labels[chosen]
                true
            }
            menu.setOnDismissListener { autoHide.onMenuDismissed() }
            // onMenuShown before show and onMenuDismissed on dismiss bracket the menu's lifetime
            // for autoHide.
            autoHide.onMenuShown()
            menu.show()
        }
    }

    private fun bindTimeBar() {
        binding.timeBar.contentDescription = binding.root.resources.getString(R.string.cloud_playback_position_a11y)
        binding.timeBar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                scrubbing = true
                autoHide.onScrubStart()
            }

            // Moves are ignored; the bar draws its own thumb and the seek happens only at stop.
            override fun onScrubMove(timeBar: TimeBar, position: Long) = Unit

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                scrubbing = false
                // A cancelled scrub does not seek; clearing the flag first lets the next poll take
                // the player's position again.
                if (!canceled) player?.seekTo(position)
                autoHide.onScrubStop()
            }
        })
    }

    private fun togglePlayPause() {
        val p = player ?: return
        // Uses isPlaying, so a buffering player with playWhenReady true counts as paused and a tap
        // calls play.
        if (p.isPlaying) p.pause() else p.play()
    }

    private fun refreshPlayPause() {
        // Without a player the play glyph is shown.
        val playing = player?.isPlaying == true
        binding.buttonPlayPause.setImageResource(if (playing) R.drawable.ic_pause_24 else R.drawable.ic_play_arrow_24)
        binding.buttonPlayPause.contentDescription =
            binding.root.resources.getString(if (playing) R.string.cloud_playback_pause_a11y else R.string.cloud_playback_play_a11y)
    }

    private fun refreshProgress() {
        val p = player
        // Without a player the duration is TIME_UNSET.
        val duration = p?.duration ?: C.TIME_UNSET
        val visible = showsProgress(duration, progressHostedElsewhere)
        binding.timeBar.visibility = if (visible) View.VISIBLE else View.GONE
        // The position and duration texts always follow the bar's visibility.
        binding.textPosition.visibility = binding.timeBar.visibility
        binding.textDuration.visibility = binding.timeBar.visibility
        // Visibility is applied even without a player; values are filled in only when shown and a
        // player is present.
        if (!visible || p == null) return
        binding.timeBar.setDuration(duration)
        if (!scrubbing) binding.timeBar.setPosition(p.currentPosition)
        binding.timeBar.setBufferedPosition(p.contentBufferedPosition)
        binding.textPosition.text = timeString(p.currentPosition)
        // Example: duration 90_000 and position 30_500 give 59_500 ms, shown as "0:59".
        if (showRemainingTime) {
            val remaining = timeString(remainingTimeMs(duration, p.currentPosition))
            binding.textDuration.text = remaining
            binding.textDuration.contentDescription = binding.root.resources
                .getString(R.string.session_time_remaining_a11y) + " " + remaining
        } else {
            binding.textDuration.text = timeString(duration)
        }
    }

    companion object {
        /**
         * Period of the progress poll in milliseconds.
         */
        const val PROGRESS_INTERVAL_MS = 200L

        /** Playback speeds offered by the speed chip, index-aligned with the Media3 speed labels. */
        val SPEED_VALUES = floatArrayOf(0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

        /**
         * Controls stay up without a player, and while idle, ended or not set to play, unless the
         * timeline is available and empty.
         */
        fun shouldShowControllerIndefinitely(player: Player?): Boolean {
            // Without a player the controls stay up.
            player ?: return true
            val playbackState = player.playbackState
            // Example: ready, playWhenReady false and a non-empty timeline give true; once playing
            // it gives false; an available but empty timeline gives false in every state.
            return (!player.isCommandAvailable(Player.COMMAND_GET_TIMELINE) || !player.currentTimeline.isEmpty) &&
                (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !player.playWhenReady)
        }

        /** The progress row is hidden when the caller hosts the progress elsewhere. */
        fun showsProgress(durationMs: Long, progressHostedElsewhere: Boolean): Boolean {
            return !progressHostedElsewhere
        }

        fun isSeekable(player: Player?): Boolean {
            player ?: return false
            // Needs the seek command and a known positive duration; otherwise double-tap seeking
            // stays disabled.
            return player.isCommandAvailable(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM) &&
                player.duration != C.TIME_UNSET && player.duration > 0
        }

        /** Remaining playback time, never negative; 0 when the duration is unknown. */
        fun remainingTimeMs(durationMs: Long, positionMs: Long): Long {
            // Unknown or non-positive durations give 0 rather than a negative or meaningless
            // value.
            if (durationMs == C.TIME_UNSET || durationMs <= 0) return 0L
            // Negative positions count as 0, so the result never exceeds the duration.
            val played = positionMs.coerceAtLeast(0L)
            return (durationMs - played).coerceAtLeast(0L)
        }

        fun timeString(ms: Long): String {
            // Whole seconds, truncated: 3_599_999 ms gives "59:59", 3_600_000 gives "1:00:00", and
            // negatives give "0:00"; Locale.ROOT keeps ASCII digits.
            val total = TimeUnit.MILLISECONDS.toSeconds(ms.coerceAtLeast(0L))
            val hours = total / 3600
            val minutes = total % 3600 / 60
            val seconds = total % 60
            return if (hours > 0) String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
            else String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
        }
    }
}
