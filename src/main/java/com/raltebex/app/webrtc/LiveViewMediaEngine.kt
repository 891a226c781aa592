package com.raltebex.app.webrtc

import android.content.Context
import android.util.Log
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory

/** The EGL base and the peer connection factory one live-view screen renders and connects with. */
class LiveViewMediaEngine private constructor(
    val eglBase: EglBase,
    val peerConnectionFactory: PeerConnectionFactory,
) {
    private var eglReleased = false

    /** Released once, however many teardowns ask. */
    fun releaseEglBase() {
        if (eglReleased) return
        eglReleased = true
        eglBase.release()
    }

    companion object {
        private const val TAG = "LiveViewMediaEngine"

        /** Null when WebRTC can't be loaded or set up on this device. */
        fun create(context: Context): LiveViewMediaEngine? {
            val eglBase = try {
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                        .createInitializationOptions(),
                )
                EglBase.create()
            } catch (e: UnsatisfiedLinkError) {
                Log.e(TAG, "WebRTC library unavailable", e)
                return null
            } catch (e: RuntimeException) {
                Log.e(TAG, "EGL setup failed", e)
                return null
            }
            return try {
                val factory = PeerConnectionFactory.builder()
                    .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
                    .createPeerConnectionFactory()
                LiveViewMediaEngine(eglBase, factory)
            } catch (e: RuntimeException) {
                Log.e(TAG, "Peer connection factory setup failed", e)
                eglBase.release()
                null
            }
        }
    }
}
