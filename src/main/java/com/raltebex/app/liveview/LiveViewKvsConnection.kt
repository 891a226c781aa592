/*
 * Runs the viewer side of a live view over a WebSocket signaling channel signed with SigV4, plus a
 * WebRTC peer connection. open records the client id and ICE servers, then suspends until the
 * socket reports open or failure. sendOffer then creates the peer, or reuses an existing one, and
 * sends its offer through that socket. Incoming answers and candidates are fed to the peer, and
 * the peer's local candidates go out through whichever socket is current. Signaling and peer
 * callbacks become events on one unbounded channel that nextEvent drains, while the release and
 * dispose methods tear down the peer, factory, renderer and EGL hooks.
 */
package com.raltebex.app.liveview

import android.util.Log

import com.raltebex.app.data.devices.LiveIceServer
import com.raltebex.app.webrtc.KvsIceCandidatePayload
import com.raltebex.app.webrtc.KvsOfferSessionFields
import com.raltebex.app.webrtc.KvsRtcConfiguration
import com.raltebex.app.webrtc.KvsSigV4Signer
import com.raltebex.app.webrtc.KvsSignalingClient
import com.raltebex.app.webrtc.KvsSignalingEnvelope
import com.raltebex.app.webrtc.KvsSignalingEvent
import com.raltebex.app.webrtc.LiveViewAudioDirection
import com.raltebex.app.webrtc.LiveViewPeerConnection
import com.raltebex.app.webrtc.LiveViewReleasable
import com.raltebex.app.webrtc.releaseLiveView

import java.net.URI

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

class LiveViewKvsConnection(
    private var peerConnectionFactory: PeerConnectionFactory?,
    private val offer: KvsOfferSessionFields? = KvsOfferSessionFields.LIVE,
    private val audioDirection: LiveViewAudioDirection = LiveViewAudioDirection.RECV_ONLY,
    private val signalingFactory: (String, KvsSignalingClient.Listener) -> KvsSignalingClient = { url, listener ->
        KvsSignalingClient(url, listener)
    },
    private val clock: () -> Long = System::currentTimeMillis,
    private var onReleaseRenderer: () -> Unit = {},
    private var onReleaseEglBase: () -> Unit = {}
) : LiveViewConnection, LiveViewReleasable {
    // Unbounded, so emit from socket or peer callbacks never fails for lack of room; events wait
    // here until nextEvent reads them.
    private val events = Channel<LiveViewConnectionEvent>(Channel.UNLIMITED)
    // Empty until open runs; used as the sender id on every outgoing offer and candidate and in
    // log lines.
    private var clientId: String = ""
    private var iceServers: List<LiveIceServer>? = null

    private var signaling: KvsSignalingClient? = null
    private var peer: LiveViewPeerConnection? = null
    // Replaced on each connectSignaling; only the first of onOpen or onFailure settles it.
    private var handshake: CompletableDeferred<LiveViewHandshake>? = null

    // The sink and audio flag are kept here so a peer created later in sendOffer starts with the
    // caller's latest choices.
    private var remoteSink: VideoSink? = null
    private var remoteAudioEnabled = true

    // The ICE servers must be stored here before any sendOffer, which returns without doing
    // anything while they are null.
    override suspend fun open(input: LiveViewConnectionInput): LiveViewHandshake {
        clientId = input.clientId
        iceServers = input.webrtc.iceServers
        return connectSignaling(input)
    }

    override suspend fun sendOffer() {
        // A null default session means this overload sends nothing.
        val session = offer ?: return
        sendOffer(session)
    }

    override suspend fun sendOffer(session: KvsOfferSessionFields) {
        // Returns quietly when there is no socket, no factory (built with null and attachMedia not
        // yet called) or no ICE servers (open not yet called).
        val ws = signaling ?: return
        val factory = peerConnectionFactory ?: return
        val ice = iceServers ?: return
        Log.d(TAG, "pc create begin client=$clientId reuse=${peer != null}")
        val pc = peer ?: LiveViewPeerConnection(
            factory = factory,
            rtcConfiguration = KvsRtcConfiguration.createFromContract(ice),
            clientId = clientId,
            listener = peerListener,
            audioDirection = audioDirection
        ).also {
            peer = it
            // A fresh peer gets the cached sink and audio flag; a reused peer already has them
            // from the setters.
            remoteSink?.let(it::setRemoteSink)
            it.setRemoteAudioEnabled(remoteAudioEnabled)
        }
        Log.d(TAG, "pc create end client=$clientId")

        // The callback sends on the socket captured at the start of this call, not on whatever
        // signaling holds when the SDP is ready.
        pc.createOffer { sdp ->
            ws.send(
                KvsSignalingEnvelope.createOfferMessage(
                    sdp = sdp.description,
                    senderClientId = clientId,
                    session = session
                )
            )
            Log.d(TAG, "offer sent client=$clientId")
        }
    }

    // Gives null once the channel is closed and every buffered event has been read.
    override suspend fun nextEvent(): LiveViewConnectionEvent? = events.receiveCatching().getOrNull()

    /**
     * 只换当前信令连接，PeerConnection 和已经绑定的 renderer 不能释放。
     */
    override suspend fun rebuildSignalingChannel(input: LiveViewConnectionInput): LiveViewHandshake {
        // The old socket is dropped before the new one is signed, and iceServers is refreshed so a
        // later new peer uses the servers from this input.
        signaling?.disconnect()
        signaling = null
        iceServers = input.webrtc.iceServers
        return connectSignaling(input)
    }

    override fun close() {
        // The event channel is closed last, so events emitted while releasing can still be
        // buffered; after that, emit drops them.
        releaseLiveView(this)
        events.close()
    }

    // Lets a connection created with a null factory get media later; this must happen before
    // sendOffer or no peer is built.
    fun attachMedia(
        peerConnectionFactory: PeerConnectionFactory,
        onReleaseRenderer: () -> Unit,
        onReleaseEglBase: () -> Unit
    ) {
        this.peerConnectionFactory = peerConnectionFactory
        this.onReleaseRenderer = onReleaseRenderer
        this.onReleaseEglBase = onReleaseEglBase
    }

    fun setRemoteSink(sink: VideoSink?) {
        // Stored even with no peer yet, so sendOffer can apply it later.
        remoteSink = sink
        peer?.setRemoteSink(sink)
    }

    // Called from outside once a renderer reports a real frame.
    fun notifyFirstFrameRendered() {
        emit(LiveViewConnectionEvent.FirstFrameRendered)
        peer?.logSelectedCandidatePairOnce()
    }

    fun setRecordingSink(sink: VideoSink?) {
        // Unlike the remote sink this is not cached, so with no peer the sink is simply ignored.
        peer?.setRecordingSink(sink)
    }

    override fun detachRemoteSink() {
        peer?.detachRemoteSink()
        remoteSink = null
    }

    override fun disconnectSignaling() {
        signaling?.disconnect()
        // With signaling null, later local ICE candidates and offers are dropped until a new
        // socket is connected.
        signaling = null
        peer?.disconnectSignaling()
    }

    override fun releaseRenderer() {
        onReleaseRenderer()
    }

    override fun sendDataChannelMessage(bytes: ByteArray): Boolean {
        // False when no peer exists yet or it has been cleared.
        return peer?.sendDataChannelMessage(bytes) ?: false
    }

    override fun setTalkUplinkActive(active: Boolean): Boolean {
        return peer?.setTalkUplinkActive(active) ?: false
    }

    override fun setRemoteAudioEnabled(enabled: Boolean) {
        remoteAudioEnabled = enabled
        peer?.setRemoteAudioEnabled(enabled)
    }

    override fun disposeDataChannel() {
        peer?.disposeDataChannel()
    }

    override fun disposePeerConnection() {
        peer?.disposePeerConnection()
    }

    override fun disposeAudioSource() {
        peer?.disposeAudioSource()
        // Only this dispose step clears peer, so the next sendOffer after it builds a new peer,
        // while disposePeerConnection alone keeps the old object.
        peer = null
    }

    override fun disposePeerConnectionFactory() {
        peerConnectionFactory?.dispose()
    }

    override fun releaseEglBase() {
        onReleaseEglBase()
    }

    private suspend fun connectSignaling(input: LiveViewConnectionInput): LiveViewHandshake {
        // If any signed-URL field is missing, it fails at once without opening a socket;
        // httpStatus is null because no request was made.
        val signedUrl = signedViewerUrl(input)
            ?: return LiveViewHandshake.Failed(
                httpStatus = null,
                cause = IllegalArgumentException("§7.1 响应缺字段，无法拼 viewer 端点")
            )
        val waiter = CompletableDeferred<LiveViewHandshake>()
        // Stored before connect() so a listener callback arriving during or right after connecting
        // finds the waiter to settle.
        handshake = waiter
        Log.d(TAG, "wss connect client=${input.clientId}")
        val ws = signalingFactory(signedUrl, signalingListener)
        ws.connect()
        signaling = ws
        // Suspends until onOpen gives Open or onFailure gives Failed; a close without failure does
        // not settle it.
        return waiter.await()
    }

    private fun signedViewerUrl(input: LiveViewConnectionInput): String? {
        val webrtc = input.webrtc
        // Each required field short-circuits to null; only sessionToken may be absent and is
        // passed on as null.
        val text = webrtc.endpoints?.wss ?: return null
        val channelArn = webrtc.channelArn ?: return null
        val region = webrtc.region ?: return null
        val credentials = webrtc.credentials ?: return null
        val accessKeyId = credentials.accessKeyId ?: return null
        val secretAccessKey = credentials.secretAccessKey ?: return null
        // The viewer connect URI built from the wss endpoint, channel ARN and client id is signed
        // with the injected clock's current milliseconds as the signing date.
        return KvsSigV4Signer.sign(
            uri = URI.create(KvsSigV4Signer.viewerConnectUri(text, channelArn, input.clientId)),
            accessKey = accessKeyId,
            secretKey = secretAccessKey,
            sessionToken = credentials.sessionToken,
            region = region,
            dateMilli = clock()
        ).toString()
    }

    private val signalingListener = object : KvsSignalingClient.Listener {
        override fun onOpen() {
            Log.d(TAG, "wss open client=$clientId")
            // complete on an already settled deferred does nothing, so a repeat open cannot change
            // the handshake.
            handshake?.complete(LiveViewHandshake.Open)
        }

        override fun onSdpOffer(event: KvsSignalingEvent, sdp: String) {
            Log.d(TAG, "Ignoring SDP_OFFER on the viewer side")
        }

        override fun onSdpAnswer(event: KvsSignalingEvent, sdp: String) {
            Log.d(TAG, "answer received client=$clientId")
            // With no peer yet the answer is dropped, but AnswerReceived is still emitted; a
            // missing sender id is passed as an empty string.
            peer?.setRemoteAnswer(sdp, event.senderClientId.orEmpty())
            emit(LiveViewConnectionEvent.AnswerReceived)
        }

        override fun onIceCandidate(event: KvsSignalingEvent, candidate: KvsIceCandidatePayload) {
            peer?.addRemoteIceCandidate(candidate, event.senderClientId.orEmpty())
        }

        override fun onSignalingError(event: KvsSignalingEvent) {
            Log.d(TAG, "Unhandled signaling event: ${event.messageType}")
        }

        override fun onSignalingLifecycleMessage(messageType: String) {
            // Only these two lifecycle types become events; any other type is ignored.
            when (messageType) {
                "GO_AWAY" -> emit(LiveViewConnectionEvent.GoAway)
                "RECONNECT_ICE_SERVER" -> emit(LiveViewConnectionEvent.ReconnectIceServer)
            }
        }

        override fun onClosed(code: Int, reason: String?) {
            // Always reported with a null status, since a clean close carries no HTTP code.
            emit(LiveViewConnectionEvent.SignalingEnded(httpStatus = null))
        }

        override fun onFailure(throwable: Throwable, httpStatus: Int?) {
            val waiter = handshake
            // Before the handshake settles, a failure such as a 403 on upgrade becomes Failed(403,
            // throwable) from open; after it, the same failure is emitted as SignalingEnded(403).
            if (waiter != null && !waiter.isCompleted) {
                waiter.complete(LiveViewHandshake.Failed(httpStatus, throwable))
            } else {
                emit(LiveViewConnectionEvent.SignalingEnded(httpStatus))
            }
        }
    }

    private val peerListener = object : LiveViewPeerConnection.Listener {
        override fun onLocalIceCandidate(candidate: IceCandidate) {
            // Reads the current signaling field, so candidates produced after disconnectSignaling
            // are dropped.
            signaling?.send(
                KvsSignalingEnvelope.createIceCandidateMessage(
                    candidate = KvsIceCandidatePayload(
                        candidate = candidate.sdp,
                        sdpMid = candidate.sdpMid,
                        sdpMLineIndex = candidate.sdpMLineIndex
                    ),
                    senderClientId = clientId
                )
            )
        }

        override fun onRemoteVideoTrack(track: VideoTrack) {
            Log.d(TAG, "Remote video track: ${track.id()}")
            // 首帧要等 renderer 真实回调，这里只表示远端轨道已接入 sink。
            emit(LiveViewConnectionEvent.RemoteVideoTrackReceived)
        }

        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            Log.d(TAG, "ICE connection state: $state")
        }

        override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {
            // Only these three states produce events; every other state is just logged.
            when (state) {
                PeerConnection.PeerConnectionState.CONNECTED ->
                    emit(LiveViewConnectionEvent.MediaConnected)
                PeerConnection.PeerConnectionState.FAILED -> emit(LiveViewConnectionEvent.MediaFailed)
                PeerConnection.PeerConnectionState.DISCONNECTED ->
                    emit(LiveViewConnectionEvent.MediaDisconnected)
                else -> Log.d(TAG, "PeerConnection state: $state")
            }
        }

        override fun onDataChannelMessage(bytes: ByteArray) {
            val message = LiveViewDataChannel.decode(bytes)
            val event = LiveViewDataChannel.eventOf(message)
            // An undecodable message, or one with no mapped event, is logged and not emitted.
            if (event == null) {
                Log.d(TAG, "Data channel produced no event: event=${message?.event} reason=${message?.reason}")
                return
            }
            // SD playback errors are emitted like other events but also logged with their event
            // and reason.
            if (event is LiveViewConnectionEvent.PlaybackError) {
                Log.d(TAG, "Data channel SD error: event=${message?.event} reason=${message?.reason}")
            }
            emit(event)
        }

        override fun onSdpFailure(error: String) {
            Log.e(TAG, "createOffer failed: $error")
        }
    }

    private fun emit(event: LiveViewConnectionEvent) {
        // The trySend result is ignored; once the channel is closed the event is silently lost.
        events.trySend(event)
    }

    private companion object {
        const val TAG = "LiveViewKvsConnection"
    }
}
