/*
 * Owns one ExoPlayer bound to a PlayerView and drives it from the url, rotation and seek values
 * that callers push in. attach must run first: render, renderProgressive, applySeek and
 * setPlaybackErrorListener return without effect while no player exists. detach releases the
 * player and clears the bound url and seek nonce, so a later attach starts fresh. The poster shows
 * whenever a new url is bound, and hides on the first rendered frame, on a null url or on detach.
 */
package com.raltebex.app.ui.playback

import android.content.Context
import android.view.View
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView

class CloudPlaybackPlayerView(
  private val playerView: PlayerView,
  private val controls: CloudPlayerControlsBinder? = null,
  private val poster: View? = null,
  private val isAppLocked: () -> Boolean = { false },
) {
  private var player: ExoPlayer? = null
  // Url currently loaded. Comparing against it stops repeated renders with the same url from
  // re-preparing and restarting playback.
  private var boundUrl: String? = null
  // Last seek nonce applied, so the same seek request delivered again is ignored.
  private var seekNonce: Int? = null
  private var fullscreenToggle: ((Boolean) -> Unit)? = null

  fun setFullscreenListener(onToggle: (Boolean) -> Unit) {
    fullscreenToggle = onToggle
  }

  fun setFullscreenState(isFullscreen: Boolean) {
    controls?.setFullscreenState(isFullscreen)
  }

  fun attach(context: Context) {
    // A repeated attach keeps the existing player and its listeners.
    if (player != null) return
    val requestedPlayer = ExoPlayer.Builder(context).build()
    // Passing true lets the player handle audio focus using these media and movie attributes.
    requestedPlayer.setAudioAttributes(
      AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        .build(),
      true,
    )
    playerView.player = requestedPlayer
    player = requestedPlayer
    controls?.attach(requestedPlayer)
    // Only a fullscreen listener set before this attach is bound; one set afterwards waits for the
    // next attach.
    fullscreenToggle?.let { controls?.bindFullscreen(it) }
    requestedPlayer.addListener(object : Player.Listener {
      override fun onRenderedFirstFrame() {
        poster?.visibility = View.GONE
      }
    })
  }

  fun detach() {
    controls?.detach()
    playerView.player = null
    player?.release()
    player = null
    boundUrl = null
    seekNonce = null
    poster?.visibility = View.GONE
  }

  fun render(url: String?, rotationDegrees: Float) {
    val requestedPlayer = player ?: return
    playerView.visibility = if (url == null) View.GONE else View.VISIBLE
    controls?.setOverlayVisible(url != null)
    if (url == null) poster?.visibility = View.GONE
    // A null url hides the view, and the player is stopped and cleared only if something was
    // bound.
    if (url == null) {
      if (boundUrl != null) {
        requestedPlayer.stop()
        requestedPlayer.clearMediaItems()
        boundUrl = null
      }
      return
    }
    if (url != boundUrl) {
      val source = HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
        .createMediaSource(MediaItem.fromUri(url))
      requestedPlayer.setMediaSource(source)
      requestedPlayer.prepare()
      // When the app is locked, the stream is prepared but left paused.
      requestedPlayer.playWhenReady = !isAppLocked()
      boundUrl = url
      poster?.visibility = View.VISIBLE
    }
    // Rotation is applied on every call, even with an unchanged url, so orientation changes take
    // effect without reloading; it is skipped if there is no surface view.
    playerView.videoSurfaceView?.rotation = rotationDegrees
  }

  // Same flow as render but with a progressive source. It shares boundUrl with render, so
  // switching methods with the same url does not rebuild the source.
  fun renderProgressive(url: String?, rotationDegrees: Float) {
    val requestedPlayer = player ?: return
    playerView.visibility = if (url == null) View.GONE else View.VISIBLE
    controls?.setOverlayVisible(url != null)
    if (url == null) poster?.visibility = View.GONE
    if (url == null) {
      if (boundUrl != null) {
        requestedPlayer.stop()
        requestedPlayer.clearMediaItems()
        boundUrl = null
      }
      return
    }
    if (url != boundUrl) {
      val source = ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory())
        .createMediaSource(MediaItem.fromUri(url))
      requestedPlayer.setMediaSource(source)
      requestedPlayer.prepare()
      requestedPlayer.playWhenReady = !isAppLocked()
      boundUrl = url
      poster?.visibility = View.VISIBLE
    }
    playerView.videoSurfaceView?.rotation = rotationDegrees
  }

  fun applySeek(nonce: Int?, offsetSeconds: Double) {
    val requestedPlayer = player ?: return
    if (nonce == null || nonce == seekNonce) return
    seekNonce = nonce
    // Seconds become milliseconds, truncated: 12.3456 gives 12345 ms.
    requestedPlayer.seekTo((offsetSeconds * 1000.0).toLong())
  }

  // Each call adds another listener to the current player. A player created by a later attach has
  // none, so register again after each attach.
  fun setPlaybackErrorListener(onError: () -> Unit) {
    val requestedPlayer = player ?: return
    requestedPlayer.addListener(object : Player.Listener {
      override fun onPlayerError(error: PlaybackException) {
        onError()
      }
    })
  }
}
