package com.raltebex.app.ui.events

import android.content.Context

import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.ui.devices.DevicesErrorText

import java.net.HttpURLConnection

/**
 * User-visible text for clip-fetch failures.
 */
object EventClipFailureText {
    /// /clip 404 with this error code means there is no media in the
    /// requested range
    private const val ERROR_NO_MEDIA_IN_RANGE = "no_media_in_range"

    /**
     * Only a 404 whose error code is no_media_in_range gets the no-media text. Other 404s and a
     * null failure go to DevicesErrorText.
     */
    fun format(context: Context, failure: DevicesResult<*>?): String =
        if (
            failure is DevicesResult.ApiFailure &&
            failure.httpStatus == HttpURLConnection.HTTP_NOT_FOUND &&
            failure.errorCode == ERROR_NO_MEDIA_IN_RANGE
        ) {
            context.getString(R.string.cloud_playback_no_media)
        } else {
            DevicesErrorText.format(context, failure).orEmpty()
        }
}
