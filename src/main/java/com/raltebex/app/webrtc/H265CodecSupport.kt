package com.raltebex.app.webrtc

import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.VideoCodecInfo

/**
 * Support checks for H265 video decoding on the device.
 */
object H265CodecSupport {

    fun deviceSupportsH265Decoder(): Boolean {
        // The EGL context exists only to build the decoder factory.
        val eglBase = EglBase.create()
        return try {
            supportsCodec(DefaultVideoDecoderFactory(eglBase.eglBaseContext).supportedCodecs.toList(), "H265")
        } finally {
            // The context is released even when the codec query throws.
            eglBase.release()
        }
    }

    /**
     * Lower-level seam: callers can feed the supported-codec list directly; the device check is
     * [deviceSupportsH265Decoder].
     */
    fun supportsCodec(supportedCodecs: List<VideoCodecInfo>, codecName: String): Boolean {
        // Names match case-insensitively, so "h265" counts as "H265".
        return supportedCodecs.any { codecName.equals(it.name, ignoreCase = true) }
    }

    /**
     * Applies the same case-insensitive rule to plain name strings.
     */
    fun supportsCodecName(supportedCodecNames: List<String>, codecName: String): Boolean {
        return supportedCodecNames.any { codecName.equals(it, ignoreCase = true) }
    }
}
