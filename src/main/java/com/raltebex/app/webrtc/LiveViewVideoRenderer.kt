/*
 * Initializes a SurfaceViewRenderer on the shared EGL context and logs its render events tagged
 * with the device. The first rendered frame is passed on to a callback, and release is the
 * teardown for a renderer set up here.
 */
package com.raltebex.app.webrtc

import android.util.Log
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/** Binds a layout's video view to the engine's EGL context and reports its first rendered frame. */
object LiveViewVideoRenderer {
    private const val TAG = "LiveViewVideoRenderer"

    fun init(
        renderer: SurfaceViewRenderer,
        sharedContext: EglBase,
        deviceId: String? = null,
        onFirstFrame: () -> Unit = {},
    ) {
        // deviceId only labels the log lines; a null id is printed as "null".
        renderer.init(sharedContext.eglBaseContext, object : RendererCommon.RendererEvents {
            override fun onFirstFrameRendered() {
                Log.d(TAG, "first frame rendered device=$deviceId")
                onFirstFrame()
            }

            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                Log.d(TAG, "frame ${videoWidth}x$videoHeight rotation=$rotation device=$deviceId")
            }
        })
    }

    fun release(renderer: SurfaceViewRenderer) {
        renderer.release()
    }
}
