package com.raltebex.app.ui.playback

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Rilevamento dei gesti sulla superficie del player.
 * Il tap singolo esegue il click della superficie: se la sorgente è seekable si attende la
 * conferma del tap singolo, così un doppio tap non lo scatena e viene invece inoltrato a
 * [onDoubleTap] per il seek; altrimenti il click avviene subito al rilascio.
 */
object PlayerSurfaceGestures {

    fun attach(
        surface: View,
        isSeekable: () -> Boolean,
        onDoubleTap: (tapX: Float, width: Int) -> Unit
    ) {
        val detector = GestureDetector(
            surface.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true on down keeps the touch listener consuming the gesture, so the
                // detector receives the later events and can report taps.
                override fun onDown(e: MotionEvent): Boolean = true

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!isSeekable()) {
                        surface.performClick()
                    }
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (isSeekable()) {
                        surface.performClick()
                    }
                    return true
                }

                // When not seekable, this click stands in for the second tap, whose up the
                // detector does not report as a single tap.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (isSeekable()) {
                        onDoubleTap(e.x, surface.width)
                    } else {
                        surface.performClick()
                    }
                    return true
                }
            }
        )
        // Events the detector consumes bypass the view's own click handling, so clicks come only
        // from performClick.
        surface.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }
}
