// Stand-in for org.webrtc (its native library cannot load on the JVM): video frames and sinks, the EGL context
// handle and the frame renderer. Frames carry no pixels: a renderer draws each one as a plain frame of the frame's
// size, into its surface and into the bitmaps its frame listeners asked for.
package org.webrtc

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList

class VideoFrame(val buffer: Buffer, val rotation: Int, val timestampNs: Long) {
    class Buffer internal constructor(internal val width: Int, internal val height: Int)

    val rotatedWidth: Int get() = if (rotation % 180 == 0) buffer.width else buffer.height

    val rotatedHeight: Int get() = if (rotation % 180 == 0) buffer.height else buffer.width
}

fun interface VideoSink {
    fun onFrame(frame: VideoFrame)
}

class EglBase private constructor() {
    class Context internal constructor()

    val eglBaseContext = Context()

    fun release() = Unit

    companion object {
        /** The stand-in draws without EGL, so its configurations carry no attributes. */
        val CONFIG_RECORDABLE = IntArray(0)

        fun create() = EglBase()
    }
}

class GlRectDrawer

object RendererCommon {
    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    }
}

class EglRenderer(name: String) : VideoSink {
    fun interface FrameListener {
        fun onFrame(frame: Bitmap?)
    }

    private class PendingListener(val listener: FrameListener, val scale: Float)

    private val frameListeners = CopyOnWriteArrayList<PendingListener>()

    @Volatile
    private var initialized = false

    @Volatile
    private var surface: Surface? = null

    fun init(sharedContext: EglBase.Context?, configAttributes: IntArray, drawer: GlRectDrawer, usePresentationTimeStamp: Boolean) {
        initialized = true
    }

    fun createEglSurface(surface: Surface) {
        this.surface = surface
    }

    /** Each listener gets the next rendered frame once, scaled by its factor (0 asks for no bitmap). */
    fun addFrameListener(listener: FrameListener, scale: Float) {
        frameListeners.add(PendingListener(listener, scale))
    }

    override fun onFrame(frame: VideoFrame) {
        if (!initialized) return
        surface?.let(::drawInto)
        for (pending in frameListeners) {
            frameListeners.remove(pending)
            pending.listener.onFrame(if (pending.scale == 0f) null else plainBitmap(frame, pending.scale))
        }
    }

    fun release() {
        initialized = false
        surface = null
        frameListeners.clear()
    }

    private fun drawInto(target: Surface) {
        try {
            val canvas = target.lockHardwareCanvas()
            canvas.drawColor(PLAIN_FRAME_COLOR)
            target.unlockCanvasAndPost(canvas)
        } catch (e: RuntimeException) {
            // The surface's owner released it: like an EGL surface, it takes no more frames.
            surface = null
        }
    }

    private fun plainBitmap(frame: VideoFrame, scale: Float) = Bitmap.createBitmap(
        maxOf(1, (frame.rotatedWidth * scale).toInt()),
        maxOf(1, (frame.rotatedHeight * scale).toInt()),
        Bitmap.Config.ARGB_8888,
    ).apply { eraseColor(PLAIN_FRAME_COLOR) }

    internal companion object {
        val PLAIN_FRAME_COLOR = Color.rgb(60, 70, 80)
    }
}
