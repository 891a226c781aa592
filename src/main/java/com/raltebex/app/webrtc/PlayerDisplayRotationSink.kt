package com.raltebex.app.webrtc

import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * Passes each frame on to [target] turned by the display rotation [rotationDegrees] gives at that moment (a
 * multiple of 90, negative values count backwards), on top of the frame's own rotation.
 */
class PlayerDisplayRotationSink(
    private val target: VideoSink,
    private val rotationDegrees: () -> Int,
) : VideoSink {
    override fun onFrame(frame: VideoFrame) {
        val rotation = Math.floorMod(frame.rotation + rotationDegrees(), 360)
        target.onFrame(if (rotation == frame.rotation) frame else VideoFrame(frame.buffer, rotation, frame.timestampNs))
    }
}
