/*
 * Plays one timelapse video fullscreen with a Media3 ExoPlayer that lives only between onStart and
 * onStop. The video URL and date come from the arguments bundle built by newInstance. The playback
 * position carries across stop and start in resumePosition, and across fragment recreation in the
 * saved-state bundle. Autoplay is turned off while the application's app lock gate reports locked.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentTimelapsePlayerBinding

/**
 * Fullscreen Media3 playback of a timelapse video. Close pops the fragment.
 */
class TimelapsePlayerFragment : Fragment(R.layout.fragment_timelapse_player) {

    private var binding: FragmentTimelapsePlayerBinding? = null
    private var player: ExoPlayer? = null
    /**
     * Last known playback position in milliseconds. It is 0 on first open and is refreshed in
     * onStop, just before the player is released.
     */
    private var resumePosition: Long = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentTimelapsePlayerBinding.bind(view)
        binding = b
        // A saved position takes priority after recreation. Otherwise the in-memory value is kept,
        // so a view rebuilt in the same instance resumes where it stopped.
        resumePosition = savedInstanceState?.getLong(STATE_POSITION) ?: resumePosition

        b.buttonClose.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // The date argument may be null, because newInstance accepts a nullable date.
        b.textPlayerDate.text = TimelapseGalleryItem.dayLabel(requireArguments().getString(ARG_DATE))
    }

    override fun onStart() {
        super.onStart()
        val b = binding ?: return
        // This guard stops a second player from being built while one is still held.
        if (player != null) return

        val app = requireActivity().application as RaltebexApplication
        // The lock state is read once, when the player is built. A later change does not alter
        // autoplay for this player.
        val isLocked = app.appLockGate.locked.value
        // The URL argument is required. The non-null assertion throws if it is absent, but
        // newInstance always sets it.
        val exo = createPlayer(requireContext(), requireArguments().getString(ARG_VIDEO_URL)!!, !isLocked)
        exo.seekTo(resumePosition)
        b.playerView.player = exo
        player = exo
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // After onStop has released the player, the position captured there is saved instead.
        outState.putLong(STATE_POSITION, player?.currentPosition ?: resumePosition)
    }

    override fun onStop() {
        // The view is detached before release so it never holds a released player. The position is
        // read before release for the same reason.
        binding?.playerView?.player = null
        player?.let { resumePosition = it.currentPosition }
        player?.release()
        player = null
        super.onStop()
    }

    override fun onDestroyView() {
        // The binding is dropped so no view references outlive the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_VIDEO_URL = "video_url"
        private const val ARG_DATE = "date"
        private const val STATE_POSITION = "playback_position"

        /**
         * Build the ExoPlayer: media-usage audio attributes with audio focus
         * handling; playback starts automatically only when [autoPlay] is set.
         */
        internal fun createPlayer(context: Context, videoUrl: String, autoPlay: Boolean): ExoPlayer =
            ExoPlayer.Builder(context).build().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .build(),
                    /* handleAudioFocus = */ true,
                )
                setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)))
                prepare()
                // When autoPlay is false, the player is prepared but stays paused.
                playWhenReady = autoPlay
            }

        fun newInstance(videoUrl: String, date: String?): TimelapsePlayerFragment =
            TimelapsePlayerFragment().apply {
                // A null date is stored as-is in the bundle.
                arguments = bundleOf(ARG_VIDEO_URL to videoUrl, ARG_DATE to date)
            }
    }
}
