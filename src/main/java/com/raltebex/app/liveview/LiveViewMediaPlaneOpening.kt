package com.raltebex.app.liveview

/**
 * What [LiveViewSession.openMediaPlane] yields: a [Handshake] that can be signalled, or
 * [WebrtcUnavailable] when WebRTC cannot be used.
 */
sealed interface LiveViewMediaPlaneOpening {
    /** The handshake succeeded and carries what the connection needs to open. */
    data class Handshake(val handshake: LiveViewHandshake) : LiveViewMediaPlaneOpening

    /** WebRTC is not available, so no media plane was opened. */
    data object WebrtcUnavailable : LiveViewMediaPlaneOpening
}
