package com.raltebex.app.ui.devices

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.raltebex.app.R
import com.raltebex.app.databinding.ViewSdClipDownloadPaneBinding
import com.raltebex.app.ui.playback.CloudPlayerControlsBinder
import java.io.File

/**
 * Owns the download-pane view graph and the in-pane player for one
 * [ViewSdClipDownloadPaneBinding].
 *
 * The saved file is played inline with transport, mute and fullscreen controls, shared with the
 * cloud pane through [CloudPlayerControlsBinder].
 */
class SdClipDownloadPaneView(
    private val binding: ViewSdClipDownloadPaneBinding,
    private val isAppLocked: () -> Boolean = { false },
) {
    private val controls = CloudPlayerControlsBinder(
        binding.cloudPlayerControls,
        fullscreenEnterA11y = R.string.sd_play_fullscreen_enter_a11y,
        fullscreenExitA11y = R.string.sd_play_fullscreen_exit_a11y,
        muteA11y = R.string.sd_play_mute_a11y,
        unmuteA11y = R.string.sd_play_unmute_a11y,
    )

    private var player: ExoPlayer? = null
    private var boundFile: File? = null

    /** Whether the host is fullscreen; [render] hides the action button then. */
    private var fullscreen: Boolean = false

    /** Claims media audio attributes with audio focus once an audio track is selected. */
    private val audioFocusFollowsTracks = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            // Audio focus is requested only when an audio track is selected, so a silent clip does
            // not interrupt other audio.
            if (tracks.isTypeSelected(C.TRACK_TYPE_AUDIO)) {
                player?.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .build(),
                    true,
                )
            }
        }
    }

    /** Lifts the poster once the first real frame exists. */
    private val posterFollowsFirstFrame = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            binding.mediaPoster.root.isVisible = false
        }
    }

    /** Builds the single in-pane [ExoPlayer] and binds its transport controls. */
    fun attach(context: Context) {
        // Building a second player here would leave the first one unreleased.
        if (player != null) return // already attached
        val created = ExoPlayer.Builder(context)
            .build()
            .also {
                it.addListener(audioFocusFollowsTracks)
                it.addListener(posterFollowsFirstFrame)
                binding.playerClipDownload.player = it
            }
        player = created
        controls.attach(created)
    }

    /**
     * Wires the fullscreen toggle. The host reports the resulting layout back through
     * [setFullscreenState].
     */
    fun setFullscreenListener(onToggle: (fullscreen: Boolean) -> Unit) {
        controls.bindFullscreen(onToggle)
    }

    /**
     * Applies the host's layout. Portrait keeps the fixed-height frame and the quality selector;
     * fullscreen stretches the pane and frame to fill the screen.
     */
    fun setFullscreenState(isFullscreen: Boolean) {
        // Stored so later render passes keep the action button hidden. Leaving fullscreen does not
        // show the button again until the next render.
        fullscreen = isFullscreen
        controls.setFullscreenState(isFullscreen)
        binding.root.updateLayoutParams {
            height = if (isFullscreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.frameClipDownload.updateLayoutParams {
            height = if (isFullscreen) ViewGroup.LayoutParams.MATCH_PARENT
                else binding.root.resources.getDimensionPixelSize(R.dimen.cloud_playback_player_height)
        }
        binding.rowStreamQuality.isVisible = !isFullscreen
        // The action button is not shown over the fullscreen player.
        if (isFullscreen) binding.buttonClipDownload.isVisible = false
    }

    /** Releases the player and drops its listeners. Idempotent. */
    fun detach() {
        // The controls and the view let go of the player before it is released, so neither one
        // holds a released instance.
        controls.detach()
        binding.playerClipDownload.player = null
        player?.removeListener(audioFocusFollowsTracks)
        player?.removeListener(posterFollowsFirstFrame)
        player?.release()
        player = null
        boundFile = null
        binding.mediaPoster.root.isVisible = false
    }

    /**
     * Renders one pass of user-visible phase state. [statusText] / [hintText] are pre-resolved by
     * the caller. The player is shown + played only for [SdClipDownloadPhase.Ready]; otherwise the
     * status / progress / action row carries the state and the player stops.
     *
     * The action button is shown on Ready and on a retryable Failed, and never in fullscreen.
     */
    fun render(
        phase: SdClipDownloadPhase,
        showsRetry: Boolean,
        statusText: String?,
        hintText: String?,
        onAction: () -> Unit,
    ) {
        val ready = phase as? SdClipDownloadPhase.Ready
        val downloading = phase as? SdClipDownloadPhase.Downloading

        // The player is this pane's foreground only when there is a file to play. Otherwise the
        // status chain carries the state and the poster is gone too.
        binding.playerClipDownload.isVisible = ready != null
        binding.containerClipDownloadStatus.isVisible = ready == null
        if (ready == null) binding.mediaPoster.root.isVisible = false

        // Play only re-prepares when the file changes, so repeated Ready passes keep playback
        // going. Leaving Ready clears boundFile, so even the same file is prepared again on the
        // next Ready.
        if (ready != null) play(ready.file) else if (boundFile != null) {
            // Back to a non-ready phase: stop + reset so the next Ready re-prepares.
            player?.stop()
            player?.clearMediaItems()
            boundFile = null
        }

        binding.textClipDownloadStatus.text = statusText
        binding.textClipDownloadStatus.isVisible = statusText != null
        binding.textClipDownloadHint.text = hintText
        binding.textClipDownloadHint.isVisible = hintText != null

        // Downloading(40) shows a determinate bar at 40. Downloading(null) hides the bar and shows
        // the spinner instead.
        val percent = downloading?.percent
        binding.progressClipDownload.isVisible = percent != null
        if (percent != null) {
            binding.progressClipDownload.isIndeterminate = false
            binding.progressClipDownload.progress = percent
        }
        binding.spinnerClipDownload.isVisible =
            phase is SdClipDownloadPhase.Preparing || (downloading != null && percent == null)

        // A Failed phase shows the button only when showsRetry is true. A Failed phase with a null
        // reason counts as retryable.
        val showAction = !fullscreen &&
            (ready != null || (phase is SdClipDownloadPhase.Failed && showsRetry))
        binding.buttonClipDownload.isVisible = showAction
        controls.setOverlayVisible(ready != null)
        // Set again on every pass so a click always runs the latest onAction.
        binding.buttonClipDownload.setOnClickListener { onAction() }
    }

    /**
     * Shows, updates, or hides the streaming-quality selector. A null [currentLabel] hides it.
     * [accessibilityName] is the control's content description; [onClick] receives the clicked view.
     */
    fun renderStreamQuality(
        currentLabel: String?,
        accessibilityName: String,
        onClick: (View) -> Unit,
    ) {
        with(binding.buttonStreamQuality) {
            if (currentLabel == null) {
                isVisible = false
                // Clears the old handler so a hidden selector keeps no callback.
                setOnClickListener(null)
            } else {
                isVisible = true
                binding.textStreamQuality.text = currentLabel
                contentDescription = accessibilityName
                // Lets accessibility services read the current quality label along with the
                // control name.
                ViewCompat.setStateDescription(this, currentLabel)
                setOnClickListener { onClick(it) }
            }
        }
    }

    /**
     * Points the player at [file], shows the poster, and plays unless the app is locked. A no-op
     * without a player or for a file already loaded.
     */
    private fun play(file: File) {
        val p = player ?: return
        // render runs on every state pass; without this check each pass would reload the same clip
        // and restart it from the beginning.
        if (file == boundFile) return
        p.setMediaItem(MediaItem.fromUri(file.toURI().toString()))
        p.prepare()
        // The player is prepared even while the app is locked, only playback is held back.
        if (!isAppLocked()) p.play()
        boundFile = file
        // The poster stays up until posterFollowsFirstFrame hides it on the first rendered frame.
        binding.mediaPoster.root.isVisible = true
    }
}
