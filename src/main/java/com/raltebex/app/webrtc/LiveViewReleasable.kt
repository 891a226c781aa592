package com.raltebex.app.webrtc

/** The separate teardown steps of a live-view connection; [releaseLiveView] runs them in order. */
interface LiveViewReleasable {
    fun detachRemoteSink()
    fun disconnectSignaling()
    fun disposeDataChannel()
    fun disposePeerConnection()
    fun releaseRenderer()
    fun disposeAudioSource()
    fun disposePeerConnectionFactory()
    fun releaseEglBase()
}

/**
 * Sinks come off the track before anything they draw with goes, the peer connection is disposed before its
 * factory, and the EGL base the renderer shares goes last.
 */
fun releaseLiveView(releasable: LiveViewReleasable) {
    releasable.detachRemoteSink()
    releasable.disconnectSignaling()
    releasable.disposeDataChannel()
    releasable.disposePeerConnection()
    releasable.releaseRenderer()
    releasable.disposeAudioSource()
    releasable.disposePeerConnectionFactory()
    releasable.releaseEglBase()
}
