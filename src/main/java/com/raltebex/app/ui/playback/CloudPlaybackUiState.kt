/*
 * Holds the state of a cloud playback screen and folds each stream request result into it,
 * deriving the playback url, the player rotation and which failure to show.
 */
package com.raltebex.app.ui.playback

import com.raltebex.app.data.devices.CloudPlaybackStreamResponse
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.VideoOrientationResponse

data class CloudPlaybackUiState(
  val loading: Boolean = false,
  val loaded: Boolean = false,
  val stream: CloudPlaybackStreamResponse? = null,
  val failure: DevicesResult.ApiFailure? = null,
  val transportFailure: DevicesResult<*>? = null,
  val noMediaInRange: Boolean = false,
  val orientation: VideoOrientationResponse? = null,
  val videoDisplayRotationNeeded: Boolean? = null,
) {
  val playbackUrl: String?
    get() = stream?.playbackUrl

  val rotationDegrees: Float
    get() = DeviceSettingsContract.playerRotationDegrees(orientation, videoDisplayRotationNeeded)

  /**
   * An empty range shows no error, and an API failure takes precedence over a transport or decode
   * failure.
   */
  val errorFailure: DevicesResult<*>?
    get() = when {
      noMediaInRange -> null
      failure != null -> failure
      else -> transportFailure
    }

  /**
   * Failures clear the stream but leave loaded and orientation unchanged; only Success sets loaded
   * to true.
   */
  fun applying(result: DevicesResult<CloudPlaybackStreamResponse>): CloudPlaybackUiState =
    when (result) {
      is DevicesResult.Success -> copy(
        loading = false,
        loaded = true,
        stream = result.data,
        failure = null,
        transportFailure = null,
        noMediaInRange = false,
      )
      is DevicesResult.ApiFailure -> {
        // Only a 404 with code no_media_in_range counts as an empty range; for example, a 404 with
        // any other code stays a shown failure.
        val rangeEmpty = result.httpStatus == HTTP_NOT_FOUND && result.errorCode == "no_media_in_range"
        copy(
          loading = false,
          stream = null,
          failure = if (rangeEmpty) null else result,
          transportFailure = null,
          noMediaInRange = rangeEmpty,
        )
      }
      is DevicesResult.TransportFailure,
      is DevicesResult.DecodeFailure,
      -> copy(
        loading = false,
        stream = null,
        failure = null,
        transportFailure = result,
        noMediaInRange = false,
      )
    }

  private companion object {
    const val HTTP_NOT_FOUND = 404
  }
}
