/*
 * Passes WebRTC video frames to an EglRenderer initialised with a recordable EGL config, which
 * draws them onto whatever Surface is attached. A repeated start is ignored until release, which
 * drops any pending callback, releases the renderer and lets start run again.
 */
package com.raltebex.app.webrtc

import android.view.Surface
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class LiveRecordingFrameSink(
    name: String = RENDERER_NAME,
    private val renderer: EglRenderer = EglRenderer(name),
) : VideoSink {
    private var started = false
    private var onFirstFrame: ((Int, Int) -> Unit)? = null

    fun start(sharedContext: EglBase.Context, onFirstFrame: (Int, Int) -> Unit) {
        if (started) return
        started = true
        this.onFirstFrame = onFirstFrame
        renderer.init(sharedContext, EglBase.CONFIG_RECORDABLE, GlRectDrawer(), false)
    }

    fun attachSurface(surface: Surface) {
        renderer.createEglSurface(surface)
    }

    override fun onFrame(frame: VideoFrame) {
        // The callback is cleared before it runs, so it fires once, on the first frame after
        // start, with the rotated size.
        onFirstFrame?.let { callback ->
            onFirstFrame = null
            callback(frame.rotatedWidth, frame.rotatedHeight)
        }
        renderer.onFrame(frame)
    }

    fun release() {
        onFirstFrame = null
        renderer.release()
        started = false
    }

    private companion object {
        const val RENDERER_NAME = "LiveRecordingFrameSink"
    }
}
