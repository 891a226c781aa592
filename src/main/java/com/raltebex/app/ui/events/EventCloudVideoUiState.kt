/*
 * Holds the loading state for one event's cloud video, and `applying` folds each `DevicesResult`
 * into it. After `applying` returns, at most one of `response`, `failure` and `transportFailure`
 * is set, and `url`, `isHls` and `errorFailure` are read from whichever one that is.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventVideoResponse

data class EventCloudVideoUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val response: EventVideoResponse? = null,
    val failure: DevicesResult.ApiFailure? = null,
    val transportFailure: DevicesResult<*>? = null,
    val retriedAfterPlaybackFailure: Boolean = false,
) {
    /**
     * Null whenever no response is held, which includes after any failure.
     */
    val url: String?
        get() = response?.playbackUrl

    /** An HLS playlist (by its content type or `.m3u8` path) rather than a progressive file. */
    val isHls: Boolean
        get() = response?.contentType?.contains("mpegurl", ignoreCase = true) == true ||
            url?.substringBefore('?')?.endsWith(".m3u8") == true

    /**
     * `applying` never leaves both set, so the order only matters for states built by hand with
     * `copy`.
     */
    val errorFailure: DevicesResult<*>?
        get() = failure ?: transportFailure

    /**
     * The failure branches leave `loaded` and `retriedAfterPlaybackFailure` as they were. A
     * failure that follows a success therefore keeps `loaded` true while dropping the response.
     */
    fun applying(result: DevicesResult<EventVideoResponse>): EventCloudVideoUiState =
        when (result) {
            is DevicesResult.Success -> copy(
                loading = false,
                loaded = true,
                response = result.data,
                failure = null,
                transportFailure = null,
            )

            is DevicesResult.ApiFailure -> copy(
                loading = false,
                response = null,
                failure = result,
                transportFailure = null,
            )

            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> copy(
                loading = false,
                response = null,
                failure = null,
                transportFailure = result,
            )
        }
}
