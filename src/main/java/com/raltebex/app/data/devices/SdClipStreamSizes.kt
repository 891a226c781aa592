package com.raltebex.app.data.devices

/**
 * The SD clip recording's size, optionally keyed by stream.
 */
data class SdClipStreamSizes(
    /** The SD clip recording's reported size, in bytes. */
    val sizeBytes: Long,
    /**
     * Bytes when downloading each stream, keyed by protocol stream id. `null` means there is no
     * per-stream figure for this clip and [sizeBytes] is the only number.
     */
    val byStream: Map<String, Long>?,
    /** Stream ids the card holds. */
    val streams: List<String>,
) {

    /**
     * Size of a download on [choice], or null when that stream's size is not known.
     */
    fun bytesFor(choice: SdClipDownloadStreamChoice): Long? {
        // With no per-stream figures, sizeBytes counts as the clear stream's size, and fluent is
        // unknown.
        val perStream = byStream ?: return if (choice == SdClipDownloadStreamChoice.CLEAR) sizeBytes else null
        // A stream the card does not hold gets no size, even if the map has an entry for it.
        if (choice.wireValue !in streams) return null
        return perStream[choice.wireValue]
    }

    /**
     * Size for a clip row's label.
     *
     * Null means "render nothing". With per-stream sizes, the size shown is the one for the
     * stream the download would actually resolve to for [capabilities].
     */
    fun listRowBytes(
        clipId: String,
        capabilities: Set<String>?,
        defaultChoice: SdClipDownloadStreamChoice = SdClipDownloadStreamChoice.APP_DEFAULT,
    ): Long? {
        // Unkeyed: the single number covers whatever the card holds.
        if (byStream == null) return sizeBytes
        // Keyed sizes depend on which stream resolves, which can't be known without capabilities.
        if (capabilities == null) return null
        // Without the select capability this resolves to CLEAR, so the row shows the "main" size
        // even though the default is FLUENT.
        val choice = SdClipDownloadTarget.resolve(clipId, streams, capabilities, defaultChoice).downloadedChoice
        return bytesFor(choice)
    }
}
