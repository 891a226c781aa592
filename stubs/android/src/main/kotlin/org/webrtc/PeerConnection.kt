// Stand-in for org.webrtc (its native library cannot load on the JVM): a peer connection whose media path is a
// websocket to the camera stand-in. createOffer writes a minimal SDP; the remote answer names the camera's peer
// endpoint in its a=x-stand-in-peer line, and setRemoteDescription opens a websocket (OkHttp) to it. Once it is
// open the connection reports CONNECTED, adds the camera's audio and video tracks, opens its data channels and
// feeds the video track's sinks a plain frame ten times a second. Observers are called on the connection's own
// thread, as the real library calls them on its signalling thread.
package org.webrtc

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

class PeerConnection internal constructor(
    private val observer: Observer,
    private val videoCodecs: List<VideoCodecInfo>,
    private val audioCapabilities: RtpCapabilities,
) {
    interface Observer {
        fun onSignalingChange(state: SignalingState)
        fun onIceConnectionChange(state: IceConnectionState)
        fun onConnectionChange(state: PeerConnectionState)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(state: IceGatheringState)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?)
        fun onAddStream(stream: MediaStream)
        fun onRemoveStream(stream: MediaStream)
        fun onDataChannel(dataChannel: DataChannel)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>?)
    }

    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER }
    enum class IceGatheringState { GATHERING, COMPLETE }
    enum class IceConnectionState { CONNECTED, DISCONNECTED, FAILED }
    enum class PeerConnectionState { CONNECTED, DISCONNECTED, FAILED }
    enum class BundlePolicy { MAXBUNDLE }
    enum class SdpSemantics { UNIFIED_PLAN }
    enum class ContinualGatheringPolicy { GATHER_CONTINUALLY }
    enum class KeyType { ECDSA }
    enum class RtcpMuxPolicy { REQUIRE }
    enum class TcpCandidatePolicy { ENABLED }

    class IceServer internal constructor(internal val urls: List<String>, internal val username: String, internal val password: String) {
        class Builder internal constructor(private val urls: List<String>) {
            private var username = ""
            private var password = ""

            fun setUsername(username: String) = apply { this.username = username }

            fun setPassword(password: String) = apply { this.password = password }

            fun createIceServer() = IceServer(urls, username, password)
        }

        companion object {
            fun builder(urls: List<String>) = Builder(urls)
        }
    }

    class RTCConfiguration(internal val iceServers: List<IceServer>) {
        var bundlePolicy: BundlePolicy? = null
        var sdpSemantics: SdpSemantics? = null
        var continualGatheringPolicy: ContinualGatheringPolicy? = null
        var keyType: KeyType? = null
        var rtcpMuxPolicy: RtcpMuxPolicy? = null
        var tcpCandidatePolicy: TcpCandidatePolicy? = null
    }

    private val thread = Executors.newSingleThreadScheduledExecutor { Thread(it, "webrtc-stand-in").apply { isDaemon = true } }
    private val sessionId = System.nanoTime()
    private val dataChannels = CopyOnWriteArrayList<DataChannel>()
    private val transceivers = CopyOnWriteArrayList<RtpTransceiver>()
    private val stream = MediaStream()
    private val remoteAudio = AudioTrack("stand-in-audio")
    private val remoteVideo = VideoTrack("stand-in-video")
    private var remoteDescription: SessionDescription? = null
    private var framePump: ScheduledFuture<*>? = null

    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var connected = false

    @Volatile
    private var disposed = false

    /**
     * The offer holds only m-lines, directions and rtpmaps, with no ICE credentials or DTLS
     * fingerprint, unlike the library's offers, which always carry both.
     */
    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) = post {
        observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, offerSdp(constraints)))
    }

    fun setLocalDescription(observer: SdpObserver, sdp: SessionDescription) = post {
        observer.onSetSuccess()
        this.observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER)
        // One host candidate on loopback, handed out as trickle ICE.
        this.observer.onIceGatheringChange(IceGatheringState.GATHERING)
        // One fixed loopback candidate is handed out here whatever the configuration, while the
        // library gathers host, server-reflexive and relay candidates from the network and its ICE
        // servers.
        this.observer.onIceCandidate(IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"))
        this.observer.onIceGatheringChange(IceGatheringState.COMPLETE)
    }

    fun setRemoteDescription(observer: SdpObserver, sdp: SessionDescription) = post {
        // Any description with a peer line is accepted here, whatever its type and the signaling
        // state, while the library parses the whole SDP and rejects an answer when no local offer
        // is pending.
        val peerUrl = sdp.description.lineSequence().map(String::trim)
            .firstOrNull { it.startsWith(PEER_LINE) }?.removePrefix(PEER_LINE)
        if (peerUrl == null) {
            observer.onSetFailure("The remote description names no $PEER_LINE endpoint")
            return@post
        }
        remoteDescription = sdp
        observer.onSetSuccess()
        this.observer.onSignalingChange(SignalingState.STABLE)
        socket = client.newWebSocket(Request.Builder().url(peerUrl).build(), socketListener)
    }

    /** Accepted once a remote description is set; the websocket needs no candidates. */
    fun addIceCandidate(candidate: IceCandidate): Boolean = !disposed && remoteDescription != null

    fun getStats(callback: RTCStatsCollectorCallback) = post {
        // The report is empty before the socket opens and afterwards holds only these four fixed
        // entries, while the library's reports always carry more types, such as a peer-connection
        // entry.
        val stats = if (!connected) emptyList() else listOf(
            RTCStats("T0", "transport", mapOf("selectedCandidatePairId" to "P0")),
            RTCStats("P0", "candidate-pair", mapOf("localCandidateId" to "L0", "remoteCandidateId" to "R0", "nominated" to true)),
            RTCStats("L0", "local-candidate", mapOf("candidateType" to "host", "address" to "127.0.0.1")),
            RTCStats("R0", "remote-candidate", mapOf("candidateType" to "host", "address" to "127.0.0.1")),
        )
        callback.onStatsDelivered(RTCStatsReport(stats.associateBy { it.id }))
    }

    fun createDataChannel(label: String, init: DataChannel.Init): DataChannel? {
        if (disposed) return null
        // The label and init are ignored, and onRenegotiationNeeded is never raised here, while
        // the library raises it when a new data channel or transceiver changes what must be
        // negotiated.
        return DataChannel { bytes, binary ->
            val ws = socket
            ws != null && if (binary) ws.send(bytes.toByteString()) else ws.send(String(bytes, Charsets.UTF_8))
        }.also(dataChannels::add)
    }

    fun addTransceiver(mediaType: MediaStreamTrack.MediaType, init: RtpTransceiver.RtpTransceiverInit): RtpTransceiver? {
        if (disposed) return null
        return RtpTransceiver(mediaType, init, audioCapabilities).also(transceivers::add)
    }

    /** Closes the websocket to the camera; no observer is called afterwards. */
    fun dispose() {
        disposed = true
        connected = false
        socket?.close(NORMAL_CLOSURE, "Peer connection closed")
        socket = null
        dataChannels.forEach(DataChannel::dispose)
        thread.shutdownNow()
    }

    private fun offerSdp(constraints: MediaConstraints): String {
        val talk = transceivers.firstOrNull { it.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO }
        val audioCodecs = talk?.codecPreferences ?: audioCapabilities.codecs
        val lines = mutableListOf("v=0", "o=- $sessionId 2 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=group:BUNDLE 0 1 2")
        if (constraints.isTrue("OfferToReceiveVideo")) {
            val types = videoCodecs.indices.map { 96 + it }
            lines += listOf("m=video 9 UDP/TLS/RTP/SAVPF ${types.joinToString(" ")}", "c=IN IP4 0.0.0.0", "a=mid:0", "a=recvonly")
            lines += videoCodecs.mapIndexed { i, codec -> "a=rtpmap:${types[i]} ${codec.name}/90000" }
        }
        if (talk != null || constraints.isTrue("OfferToReceiveAudio")) {
            lines += listOf(
                "m=audio 9 UDP/TLS/RTP/SAVPF ${audioCodecs.joinToString(" ") { it.payloadType.toString() }}",
                "c=IN IP4 0.0.0.0", "a=mid:1", "a=${talk?.direction?.sdp ?: "recvonly"}",
            )
            lines += audioCodecs.map { "a=rtpmap:${it.payloadType} ${it.rtpmap}" }
        }
        if (dataChannels.isNotEmpty()) {
            lines += listOf("m=application 9 UDP/DTLS/SCTP webrtc-datachannel", "c=IN IP4 0.0.0.0", "a=mid:2")
        }
        return lines.joinToString("\r\n", postfix = "\r\n")
    }

    private fun post(block: () -> Unit) {
        if (!disposed) thread.execute { if (!disposed) block() }
    }

    private fun report(ice: IceConnectionState, peer: PeerConnectionState) {
        connected = peer == PeerConnectionState.CONNECTED
        if (!connected) framePump?.cancel(false)
        observer.onIceConnectionChange(ice)
        observer.onConnectionChange(peer)
    }

    private val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = post {
            report(IceConnectionState.CONNECTED, PeerConnectionState.CONNECTED)
            observer.onAddTrack(RtpReceiver(remoteAudio), arrayOf(stream))
            observer.onAddTrack(RtpReceiver(remoteVideo), arrayOf(stream))
            dataChannels.forEach { it.changeState(DataChannel.State.OPEN) }
            framePump = thread.scheduleAtFixedRate({
                if (connected) remoteVideo.deliver(VideoFrame(VideoFrame.Buffer(FRAME_WIDTH, FRAME_HEIGHT), 0, System.nanoTime()))
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
        }

        override fun onMessage(webSocket: WebSocket, text: String) = post {
            dataChannels.forEach { it.receive(text.toByteArray(Charsets.UTF_8), false) }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = post {
            dataChannels.forEach { it.receive(bytes.toByteArray(), true) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(NORMAL_CLOSURE, null)
            post {
                dataChannels.forEach { it.changeState(DataChannel.State.CLOSED) }
                report(IceConnectionState.DISCONNECTED, PeerConnectionState.DISCONNECTED)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = post {
            dataChannels.forEach { it.changeState(DataChannel.State.CLOSED) }
            report(IceConnectionState.FAILED, PeerConnectionState.FAILED)
        }
    }

    private companion object {
        const val PEER_LINE = "a=x-stand-in-peer:"
        const val NORMAL_CLOSURE = 1000
        const val FRAME_WIDTH = 640
        const val FRAME_HEIGHT = 360
        const val FRAME_INTERVAL_MS = 100L
        val client by lazy { OkHttpClient() }
    }
}

fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}

class RTCStatsReport internal constructor(val statsMap: Map<String, RTCStats>)

class RTCStats internal constructor(val id: String, val type: String, val members: Map<String, Any>)
