package com.raltebex.app.data.devices

/**
 * The `stream` argument actually sent with a clip download, plus the stream the saved file is
 * reported to hold.
 *
 * A `stream` is only sent when the box declares the `sd_download_stream_select` capability and
 * the clip has the fluent (`sub`) stream; otherwise the argument is omitted.
 */
class SdClipDownloadTarget private constructor(
    /** Recording clip id to request. */
    val clipId: String,
    /** `stream` value to send, or null when the edge should serve its default. */
    val stream: String?,
) {
    /** Whether this target will ask for a specific stream rather than taking the box default. */
    val offersStreamChoice: Boolean
        get() = stream != null

    /**
     * The stream the file on disk is taken to hold: the choice matching [stream], or
     * [SdClipDownloadStreamChoice.CLEAR] when no stream is sent.
     */
    val downloadedChoice: SdClipDownloadStreamChoice
        get() = SdClipDownloadStreamChoice.entries.firstOrNull { it.wireValue == stream } ?: SdClipDownloadStreamChoice.CLEAR

    /**
     * Value equality over both fields, kept consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean =
        other is SdClipDownloadTarget && other.clipId == clipId && other.stream == stream

    override fun hashCode(): Int = 31 * clipId.hashCode() + (stream?.hashCode() ?: 0)

    override fun toString(): String = "SdClipDownloadTarget(clipId=$clipId, stream=$stream)"

    companion object {
        /**
         * Resolve what to send for [choice] when fetching [clipId], given the streams the clip
         * holds and what the paired box can do.
         */
        fun resolve(
            clipId: String,
            clipStreams: List<String>,
            capabilities: Set<String>,
            choice: SdClipDownloadStreamChoice,
        ): SdClipDownloadTarget {
            val canSelectStream = "sd_download_stream_select" in capabilities
            // Only the presence of the fluent stream gates sending. A clip holding just "main"
            // sends nothing, even when CLEAR is chosen.
            val sendable = clipStreams.contains(SdClipDownloadStreamChoice.FLUENT.wireValue)
            // With the capability and streams ["main","sub"], CLEAR sends "main" and FLUENT sends
            // "sub". With streams ["main"], nothing is sent and downloadedChoice is CLEAR.
            val stream = if (canSelectStream && sendable) choice.wireValue else null
            return SdClipDownloadTarget(clipId = clipId, stream = stream)
        }
    }
}
