/*
 * Chooses whether an SD event clip uses the event-playback route, and which stream it plays from.
 */
package com.raltebex.app.data.devices

object SdEventPlaybackRoute {
    /**
     * Returns null unless every gate passes, then prefers sub when it is listed: ["main","sub"]
     * gives sub, while ["main"] or an empty list gives main.
     */
    fun requestedStream(
        eventType: String?,
        clipStreams: List<String>,
        capabilities: Set<String>?,
        inProgress: Boolean,
    ): String? {
        if (!SdClipDownloadContract.usesDownloadSlot(eventType)) return null
        if (capabilities == null || SdPlaybackContract.CAPABILITY_EVENT_PLAYBACK !in capabilities) return null
        if (inProgress && !SdPlaybackContract.P2P_ALLOWS_IN_PROGRESS) return null
        return if (SdPlaybackContract.STREAM_SUB in clipStreams) {
            SdPlaybackContract.STREAM_SUB
        } else {
            SdPlaybackContract.STREAM_MAIN
        }
    }

    /**
     * Checks only the capability and a listed sub stream, not the event type or progress.
     */
    fun offersStreamSwitch(capabilities: Set<String>?, clipStreams: List<String>): Boolean =
        capabilities != null &&
            SdPlaybackContract.CAPABILITY_EVENT_PLAYBACK in capabilities &&
            SdPlaybackContract.STREAM_SUB in clipStreams
}
