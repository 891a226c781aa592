package com.raltebex.app.webrtc

import android.graphics.Bitmap
import org.webrtc.SurfaceViewRenderer

/** Captures the next rendered frame from the given live preview renderer. */
object LiveSnapshotFrameCapture {
    const val FULL_SCALE = 1f

    /**
     * A scale of 1 captures the frame at full resolution.
     */
    fun request(renderer: SurfaceViewRenderer, onBitmap: (Bitmap?) -> Unit) {
        renderer.addFrameListener({ bitmap -> onBitmap(bitmap) }, FULL_SCALE)
    }
}
