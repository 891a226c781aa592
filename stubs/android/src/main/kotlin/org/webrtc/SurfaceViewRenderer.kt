// Stand-in for org.webrtc (its native library cannot load on the JVM): the video view that layouts inflate. It
// shows each frame it gets as a plain frame, reports the first frame and resolution changes to its renderer events
// and hands frames to frame listeners, once init has been called and until release.
package org.webrtc

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.SurfaceView

class SurfaceViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceView(context, attrs), VideoSink {
    private val renderer = EglRenderer("SurfaceViewRenderer")

    @Volatile
    private var initialized = false

    @Volatile
    private var events: RendererCommon.RendererEvents? = null

    @Volatile
    private var resolution: Triple<Int, Int, Int>? = null

    init {
        setWillNotDraw(false)
    }

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        events = rendererEvents
        resolution = null
        initialized = true
        renderer.init(sharedContext, EglBase.CONFIG_RECORDABLE, GlRectDrawer(), false)
    }

    fun addFrameListener(listener: EglRenderer.FrameListener, scale: Float) {
        renderer.addFrameListener(listener, scale)
    }

    override fun onFrame(frame: VideoFrame) {
        if (!initialized) return
        renderer.onFrame(frame)
        val previous = resolution
        val current = Triple(frame.buffer.width, frame.buffer.height, frame.rotation)
        if (previous == current) return
        resolution = current
        if (previous == null) events?.onFirstFrameRendered()
        events?.onFrameResolutionChanged(current.first, current.second, current.third)
        postInvalidate()
    }

    fun release() {
        initialized = false
        events = null
        resolution = null
        renderer.release()
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (resolution != null) canvas.drawColor(EglRenderer.PLAIN_FRAME_COLOR)
    }
}
