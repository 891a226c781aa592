// Stand-in for org.webrtc (its native library cannot load on the JVM): RTP senders, receivers, transceivers and
// codec capabilities. A transceiver's codec preferences decide the codecs its m-line offers.
package org.webrtc

class RtpParameters internal constructor(val encodings: List<Encoding>) {
    class Encoding(private val rid: String?, var active: Boolean, private val scaleResolutionDownBy: Double?) {
        internal fun copy() = Encoding(rid, active, scaleResolutionDownBy)
    }
}

class RtpSender internal constructor(encodings: List<RtpParameters.Encoding>) {
    private var encodings = encodings.map { it.copy() }
    private var track: MediaStreamTrack? = null

    /** A copy, as each read of the real sender's parameters is. */
    val parameters: RtpParameters
        get() = RtpParameters(encodings.map { it.copy() })

    fun setParameters(parameters: RtpParameters): Boolean {
        if (parameters.encodings.size != encodings.size) return false
        encodings = parameters.encodings.map { it.copy() }
        return true
    }

    fun track(): MediaStreamTrack? = track

    /**
     * This always returns true and ignores takeOwnership, while the library returns false when the
     * track's kind does not match the sender's media type.
     */
    fun setTrack(track: MediaStreamTrack?, takeOwnership: Boolean): Boolean {
        this.track = track
        return true
    }
}

class RtpReceiver internal constructor(private val track: MediaStreamTrack) {
    fun track(): MediaStreamTrack? = track
}

class RtpTransceiver internal constructor(
    internal val mediaType: MediaStreamTrack.MediaType,
    init: RtpTransceiverInit,
    private val capabilities: RtpCapabilities,
) {
    enum class RtpTransceiverDirection(internal val sdp: String) { SEND_RECV("sendrecv") }

    class RtpTransceiverInit(
        internal val direction: RtpTransceiverDirection,
        streamIds: List<String>,
        internal val sendEncodings: List<RtpParameters.Encoding>,
    )

    class CodecPreferencesResult internal constructor(private val error: IllegalArgumentException?) {
        val isError: Boolean get() = error != null

        fun error(): IllegalArgumentException? = error
    }

    internal val direction = init.direction
    val sender = RtpSender(init.sendEncodings)
    internal var codecPreferences: List<RtpCapabilities.CodecCapability> = capabilities.codecs
        private set

    fun setCodecPreferences(codecs: List<RtpCapabilities.CodecCapability>): CodecPreferencesResult {
        // Codecs match by name alone here, while the library compares each whole capability,
        // including clock rate, channels and parameters.
        val unknown = codecs.filter { codec -> capabilities.codecs.none { it.name == codec.name } }
        if (codecs.isEmpty() || unknown.isNotEmpty()) {
            return CodecPreferencesResult(IllegalArgumentException("Unsupported codecs: ${unknown.map { it.name }}"))
        }
        codecPreferences = codecs
        return CodecPreferencesResult(null)
    }
}

class RtpCapabilities internal constructor(val codecs: List<CodecCapability>) {
    class CodecCapability internal constructor(val name: String, internal val payloadType: Int, internal val rtpmap: String)
}
