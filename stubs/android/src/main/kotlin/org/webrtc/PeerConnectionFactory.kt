// Stand-in for org.webrtc (its native library cannot load on the JVM): the factory of stand-in peer connections,
// audio sources and tracks, and the video decoder factory whose codecs the offers list.
package org.webrtc

import android.content.Context

class PeerConnectionFactory private constructor(private val decoderFactory: DefaultVideoDecoderFactory?) {
    class InitializationOptions private constructor() {
        class Builder internal constructor() {
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            fun builder(context: Context) = Builder()
        }
    }

    class Builder internal constructor() {
        private var decoderFactory: DefaultVideoDecoderFactory? = null

        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory) = apply { decoderFactory = factory }

        fun createPeerConnectionFactory(): PeerConnectionFactory {
            check(initialized) { "PeerConnectionFactory.initialize was not called" }
            return PeerConnectionFactory(decoderFactory)
        }
    }

    @Volatile
    private var disposed = false

    fun createPeerConnection(rtcConfig: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? {
        check(!disposed) { "PeerConnectionFactory has been disposed" }
        // The rtcConfig is ignored here, so its ICE servers and policies change nothing, while the
        // library applies them to the connection.
        return PeerConnection(observer, decoderFactory?.supportedCodecs?.toList().orEmpty(), AUDIO_CAPABILITIES)
    }

    fun createAudioSource(constraints: MediaConstraints) = AudioSource()

    /**
     * The source is ignored here, so the track is fed by nothing, unlike the library, whose track
     * carries its source's audio.
     */
    fun createAudioTrack(id: String, source: AudioSource?) = AudioTrack(id)

    fun getRtpSenderCapabilities(mediaType: MediaStreamTrack.MediaType) =
        if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) AUDIO_CAPABILITIES else RtpCapabilities(emptyList())

    fun dispose() {
        disposed = true
    }

    companion object {
        @Volatile
        private var initialized = false

        private val AUDIO_CAPABILITIES = RtpCapabilities(
            listOf(
                RtpCapabilities.CodecCapability("opus", 111, "opus/48000/2"),
                RtpCapabilities.CodecCapability("PCMU", 0, "PCMU/8000"),
                RtpCapabilities.CodecCapability("PCMA", 8, "PCMA/8000"),
            ),
        )

        fun initialize(options: InitializationOptions) {
            initialized = true
        }

        fun builder() = Builder()
    }
}

class DefaultVideoDecoderFactory(sharedContext: EglBase.Context?) {
    val supportedCodecs: Array<VideoCodecInfo> = arrayOf(VideoCodecInfo("VP8"), VideoCodecInfo("VP9"), VideoCodecInfo("H264"))
}

class VideoCodecInfo internal constructor(val name: String)
