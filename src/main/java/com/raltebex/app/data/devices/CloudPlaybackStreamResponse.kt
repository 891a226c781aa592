/*
 * Moshi-read playback stream reply; it is not a data class, so equals and hashCode below are
 * written by hand over all three fields.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

class CloudPlaybackStreamResponse(
    @Json(name = "hls_url") val hlsUrl: String? = null,
    @Json(name = "stream_name") val streamName: String? = null,
    @Json(name = "mode") val mode: String? = null,
) {
    /**
     * An empty hlsUrl becomes null, so "" gives null while any other string passes through
     * unchanged.
     */
    val playbackUrl: String?
        get() = hlsUrl?.takeIf { it.isNotEmpty() }

    override fun equals(other: Any?): Boolean =
        other is CloudPlaybackStreamResponse &&
            other.hlsUrl == hlsUrl &&
            other.streamName == streamName &&
            other.mode == mode

    /**
     * Uses the usual 31-multiplier hash, with null fields counting as 0, so it agrees with equals.
     */
    override fun hashCode(): Int {
        var result = hlsUrl?.hashCode() ?: 0
        result = 31 * result + (streamName?.hashCode() ?: 0)
        result = 31 * result + (mode?.hashCode() ?: 0)
        return result
    }
}
