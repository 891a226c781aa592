package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * One recording (clip) stored on the SD card.
 */
data class SdClip(
    @Json(name = "clip_id") val clipId: String,
    @Json(name = "start_ts") val startTs: String,
    @Json(name = "duration_ms") val durationMs: Long,
    @Json(name = "event_type") val eventType: String? = null,
    @Json(name = "size_bytes") val sizeBytes: Long = 0L,
    /** Names of the streams contained in the clip. */
    @Json(name = "streams") val streams: List<String> = emptyList(),
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "has_thumbnail") val hasThumbnail: Boolean? = null,
    /**
     * Raw `in_progress` value; a number equal to
     * [IN_PROGRESS_WIRE_VALUE] marks a recording that is still open.
     * Read through [inProgress].
     */
    @Json(name = "in_progress") val inProgressRaw: Any? = null,
    /**
     * Raw `size_bytes_by_stream` value: per-stream byte sizes keyed by
     * stream name. Read through [sizeBytesByStream].
     */
    @Json(name = "size_bytes_by_stream") val sizeBytesByStreamRaw: Any? = null,
) {
    /**
     * Size view built from [sizeBytes], [sizeBytesByStream] and [streams].
     */
    val streamSizes: SdClipStreamSizes
        get() = SdClipStreamSizes(
            sizeBytes = sizeBytes,
            byStream = sizeBytesByStream,
            streams = streams,
        )

    /**
     * Parsed `size_bytes_by_stream`; `null` when the raw value is not a
     * map. Entries with a non-string key or a non-numeric value are skipped.
     */
    val sizeBytesByStream: Map<String, Long>?
        get() {
            // Null here means no usable map at all. A JSON object whose entries are all skipped
            // still gives an empty map, not null.
            val raw = sizeBytesByStreamRaw as? Map<*, *> ?: return null
            return raw.mapNotNull { (k, v) ->
                val key = k as? String ?: return@mapNotNull null
                // Truncates toward zero, so a fractional size such as 2048.9 becomes 2048.
                val value = (v as? Number)?.toLong() ?: return@mapNotNull null
                key to value
            }.toMap()
        }

    /** `true` while the recording is still open. */
    val inProgress: Boolean
        get() = (inProgressRaw as? Number)?.toDouble() == IN_PROGRESS_WIRE_VALUE

    companion object {
        /**
         * Kept as a Double because the raw field is read untyped. Moshi reads untyped JSON numbers
         * as Double, and comparing as Double makes both 1 and 1.0 match.
         */
        const val IN_PROGRESS_WIRE_VALUE: Double = 1.0
    }
}
