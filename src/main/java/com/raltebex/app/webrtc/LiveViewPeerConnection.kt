/*
 * Wraps one WebRTC peer connection for a live view: on construction it creates the connection and
 * a local data channel, and for SEND_RECV audio also a talk transceiver whose send encoding starts
 * inactive. The caller drives signaling: createOffer builds and applies the local offer, and
 * setRemoteAnswer applies the answer and then tells the pending-candidate helper to release
 * candidates that addRemoteIceCandidate handed it for that sender. The Observer forwards local
 * candidates, state changes, remote tracks and data channel bytes to the Listener. Sinks and the
 * remote audio mute flag are stored so they apply whether set before or after a remote track
 * arrives. Teardown is split across the separate dispose methods.
 */
package com.raltebex.app.webrtc

import android.util.Log
import java.nio.ByteBuffer
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpParameters
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * The talk uplink transceiver is only added when audioDirection is SEND_RECV; with the default
 * RECV_ONLY, setTalkUplinkActive always returns false.
 */
internal class LiveViewPeerConnection(
    private val factory: PeerConnectionFactory,
    rtcConfiguration: PeerConnection.RTCConfiguration,
    private val clientId: String,
    private val listener: Listener,
    private val audioDirection: LiveViewAudioDirection = LiveViewAudioDirection.RECV_ONLY,
) : LiveViewReleasable {
    interface Listener {
        fun onLocalIceCandidate(candidate: IceCandidate)
        fun onRemoteVideoTrack(track: VideoTrack)
        fun onConnectionChange(state: PeerConnection.PeerConnectionState)
        fun onIceConnectionChange(state: PeerConnection.IceConnectionState)
        fun onDataChannelMessage(bytes: ByteArray)
        fun onSdpFailure(error: String)
    }

    /**
     * Set to null by disposePeerConnection; every method that begins with a null check on this
     * field then silently does nothing.
     */
    private var peerConnection: PeerConnection? = null
    private var localDataChannel: DataChannel? = null
    private var remoteDataChannel: DataChannel? = null
    private var localAudioSource: AudioSource? = null
    private var localAudioTrack: AudioTrack? = null
    private var talkAudioTransceiver: RtpTransceiver? = null
    private var remoteVideoTrack: VideoTrack? = null
    private var remoteSink: VideoSink? = null
    private var recordingSink: VideoSink? = null
    private var remoteAudioTrack: AudioTrack? = null
    /**
     * Remembered so that a remote audio track arriving later through onAddTrack gets the current
     * mute state, not only a track that already exists.
     */
    private var remoteAudioEnabled: Boolean = true
    /**
     * Releases each candidate to whatever connection exists at that moment; after
     * disposePeerConnection the add yields false and is logged as Failed. The sender id argument
     * is ignored here.
     */
    private val pendingIceCandidates = KvsPendingIceCandidates<IceCandidate> { _, candidate ->
        val added = peerConnection?.addIceCandidate(candidate) ?: false
        Log.d(TAG, "Added ice candidate ${if (added) "Successfully" else "Failed"}")
    }

    private val observer = object : PeerConnection.Observer {
        override fun onSignalingChange(state: PeerConnection.SignalingState) = Unit

        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            listener.onIceConnectionChange(state)
        }

        override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {
            listener.onConnectionChange(state)
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) = Unit
        override fun onIceCandidate(candidate: IceCandidate) {
            listener.onLocalIceCandidate(candidate)
        }

        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) = Unit
        override fun onAddStream(stream: MediaStream) = Unit
        override fun onRemoveStream(stream: MediaStream) = Unit
        // The remote channel gets the same observer as the local one, so messages from either
        // channel reach onDataChannelMessage alike.
        override fun onDataChannel(dataChannel: DataChannel) {
            remoteDataChannel = dataChannel.apply {
                registerObserver(dataChannelObserver(this))
            }
        }

        override fun onRenegotiationNeeded() {
            Log.d(TAG, "onRenegotiationNeeded()")
        }

        override fun onAddTrack(
            receiver: RtpReceiver,
            mediaStreams: Array<out MediaStream>?
        ) {
            // Audio tracks only receive the stored mute state; video tracks get both stored sinks
            // attached before the listener is told; any other kind, or a track whose type does not
            // match its kind, is ignored.
            val media = receiver.track() ?: return
            if (media.kind() == MediaStreamTrack.AUDIO_TRACK_KIND) {
                val audioTrack = media as? AudioTrack ?: return
                audioTrack.setEnabled(remoteAudioEnabled)
                remoteAudioTrack = audioTrack
                return
            }
            if (media.kind() != MediaStreamTrack.VIDEO_TRACK_KIND) return
            val videoTrack = media as? VideoTrack ?: return
            remoteVideoTrack = videoTrack
            remoteSink?.let(videoTrack::addSink)
            recordingSink?.let(videoTrack::addSink)
            listener.onRemoteVideoTrack(videoTrack)
        }
    }

    /**
     * Null when there is no talk transceiver or when the uplink is off, because deactivation
     * clears the sender's track.
     */
    val talkUplinkSenderTrackId: String?
        get() = talkAudioTransceiver?.sender?.track()?.id()

    /**
     * Reads the first send encoding's active flag back from the sender; null without a transceiver
     * or without encodings.
     */
    val talkUplinkSendEncodingIsActive: Boolean?
        get() = talkAudioTransceiver?.sender?.parameters?.encodings?.firstOrNull()?.active

    /**
     * Order matters: the data channel and talk transceiver both return early when peerConnection
     * is null, so they must run after it is created, and neither is created if creation failed.
     */
    init {
        peerConnection = factory.createPeerConnection(rtcConfiguration, observer)
        createLocalDataChannel()
        if (audioDirection == LiveViewAudioDirection.SEND_RECV) {
            addTalkAudioTransceiver()
        }
    }

    /**
     * Both mandatory constraints request receiving video and audio. On success the offer is
     * applied locally and handed to onOffer; a creation failure goes to onSdpFailure instead, and
     * onOffer is never called.
     */
    fun createOffer(onOffer: (SessionDescription) -> Unit) {
        val connection = peerConnection ?: return
        val mediaConstraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair(OFFER_TO_RECEIVE_VIDEO, "true"))
            mandatory.add(MediaConstraints.KeyValuePair(OFFER_TO_RECEIVE_AUDIO, "true"))
        }
        connection.createOffer(object : LoggingSdpObserver() {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                super.onCreateSuccess(sessionDescription)
                // onOffer runs right after this call is issued, not after it completes; a failure
                // to set the local description is only logged.
                connection.setLocalDescription(LoggingSdpObserver(), sessionDescription)
                onOffer(sessionDescription)
            }

            override fun onCreateFailure(error: String) {
                super.onCreateFailure(error)
                listener.onSdpFailure(error)
            }
        }, mediaConstraints)
    }

    /**
     * Only after the answer is applied successfully are pending candidates for senderClientId
     * released; on failure they stay pending and onSdpFailure is called.
     */
    fun setRemoteAnswer(sdp: String, senderClientId: String) {
        val connection = peerConnection ?: return
        connection.setRemoteDescription(
            object : LoggingSdpObserver() {
                override fun onSetSuccess() {
                    super.onSetSuccess()
                    pendingIceCandidates.onPeerConnectionEstablished(senderClientId)
                }

                override fun onSetFailure(error: String) {
                    super.onSetFailure(error)
                    listener.onSdpFailure(error)
                }
            },
            SessionDescription(SessionDescription.Type.ANSWER, sdp),
        )
    }

    /**
     * Candidates always go through the pending helper rather than straight to the connection,
     * keyed by sender, so ones that arrive before the answer are not lost.
     */
    fun addRemoteIceCandidate(payload: KvsIceCandidatePayload, senderClientId: String) {
        pendingIceCandidates.onRemoteCandidate(
            senderClientId,
            IceCandidate(payload.sdpMid.orEmpty(), payload.sdpMLineIndex, payload.candidate),
        )
    }

    /**
     * The field is updated even with no track yet, so onAddTrack attaches the sink later. With a
     * track, the previous sink is removed before the new one is added; passing null only detaches.
     */
    fun setRemoteSink(sink: VideoSink?) {
        val previous = remoteSink
        remoteSink = sink
        val track = remoteVideoTrack ?: return
        previous?.let(track::removeSink)
        sink?.let(track::addSink)
    }

    /**
     * Independent of the remote sink, so a track can feed both sinks at once; the same
     * store-then-swap rules apply.
     */
    fun setRecordingSink(sink: VideoSink?) {
        val track = remoteVideoTrack
        val previous = recordingSink
        if (previous != null && track != null) {
            track.removeSink(previous)
        }
        recordingSink = sink
        if (sink != null && track != null) {
            track.addSink(sink)
        }
    }

    fun setRemoteAudioEnabled(enabled: Boolean) {
        remoteAudioEnabled = enabled
        remoteAudioTrack?.setEnabled(enabled)
    }

    /**
     * Also drops remoteVideoTrack, so later setRemoteSink or setRecordingSink calls only store the
     * sink until another track arrives.
     */
    override fun detachRemoteSink() {
        val sink = remoteSink
        if (sink != null) {
            remoteVideoTrack?.removeSink(sink)
        }
        remoteSink = null
        val recording = recordingSink
        if (recording != null) {
            remoteVideoTrack?.removeSink(recording)
        }
        recordingSink = null
        remoteVideoTrack = null
    }

    /**
     * Only clears pending remote candidates; the peer connection and its channels stay as they
     * are.
     */
    override fun disconnectSignaling() {
        clearPendingIceCandidates()
    }

    /**
     * Returns false without sending when the local channel is missing or not OPEN. The false flag
     * marks the buffer as non-binary. Only the local channel is used for sending.
     */
    fun sendDataChannelMessage(bytes: ByteArray): Boolean {
        val channel = localDataChannel ?: return false
        if (channel.state() != DataChannel.State.OPEN) {
            return false
        }
        return channel.send(DataChannel.Buffer(ByteBuffer.wrap(bytes), false))
    }

    /**
     * getStats reports asynchronously. The selected pair is looked up through the transport
     * entry's selectedCandidatePairId, falling back to the first nominated candidate-pair; its
     * local and remote candidate ids are then resolved to candidate types. Each call logs one
     * line, with any missing value shown as n/a.
     */
    fun logSelectedCandidatePairOnce() {
        val connection = peerConnection ?: return
        connection.getStats { report ->
            val statsMap = report.statsMap
            val transport = statsMap.values.firstOrNull { it.type == "transport" }
            val selectedPairId = transport?.members?.get("selectedCandidatePairId") as? String
            val selectedPair = selectedPairId?.let(statsMap::get)
                ?: statsMap.values.firstOrNull { stats ->
                    stats.type == "candidate-pair" && stats.members["nominated"] == true
                }
            val localCandidate = selectedPair?.members?.get("localCandidateId")
                ?.let { id -> statsMap[id as? String] }
            val remoteCandidate = selectedPair?.members?.get("remoteCandidateId")
                ?.let { id -> statsMap[id as? String] }
            val pairId = selectedPair?.id ?: "n/a"
            val localType = localCandidate?.members?.get("candidateType") ?: "n/a"
            val remoteType = remoteCandidate?.members?.get("candidateType") ?: "n/a"
            val rtt = selectedPair?.members?.get("currentRoundTripTime") ?: "n/a"

            Log.d(
                TAG,
                "first frame stats pair=$pairId local=$localType remote=$remoteType rtt_s=$rtt",
            )
        }
    }

    override fun disposeDataChannel() {
        localDataChannel?.dispose()
        localDataChannel = null
        remoteDataChannel?.dispose()
        remoteDataChannel = null
    }

    /**
     * The remote audio reference is dropped so setRemoteAudioEnabled no longer touches it;
     * remoteVideoTrack is left for detachRemoteSink to clear.
     */
    override fun disposePeerConnection() {
        remoteAudioTrack = null
        peerConnection?.dispose()
        peerConnection = null
    }

    /**
     * Nothing to release for this class.
     */
    override fun releaseEglBase() = Unit

    override fun releaseRenderer() = Unit

    private fun clearPendingIceCandidates() {
        pendingIceCandidates.clear()
    }

    /**
     * The track, built from the source, is disposed before it. Dropping the transceiver reference
     * makes setTalkUplinkActive return false from then on.
     */
    override fun disposeAudioSource() {
        localAudioTrack?.dispose()
        localAudioTrack = null
        localAudioSource?.dispose()
        localAudioSource = null
        talkAudioTransceiver = null
    }

    /**
     * Enables or disables talk uplink via the RTP sender.
     * @return true when the encoding is active and a track is attached to the sender.
     */
    fun setTalkUplinkActive(active: Boolean): Boolean {
        // Returns false when no talk transceiver exists. Activation reuses the local track or
        // creates one, attaches and enables it, then activates the encoding. Deactivation reverses
        // this in the opposite order and always returns false.
        val sender = talkAudioTransceiver?.sender ?: return false
        return if (active) {
            val track = localAudioTrack ?: createTalkAudioTrack()
            // With takeOwnership false the sender does not own the track; it stays referenced here
            // and is disposed by disposeAudioSource.
            sender.setTrack(track, false)
            track.setEnabled(true)
            val encodingActive = setSendEncodingActive(sender, true)
            Log.d(
                TAG,
                "talk uplink: sender track set ($AUDIO_TRACK_ID), " +
                    "enabled=true, active=$encodingActive",
            )
            sender.track() != null && encodingActive
        } else {
            val encodingActive = setSendEncodingActive(sender, false)
            localAudioTrack?.setEnabled(false)
            sender.setTrack(null, false)
            Log.d(TAG, "talk uplink: encoding inactive=${!encodingActive}, sender track cleared")
            false
        }
    }

    /**
     * Changes only the first encoding. A rejected setParameters is logged, not thrown; the result
     * is read back from the sender, so for example activating while inactive and being rejected
     * returns false.
     */
    private fun setSendEncodingActive(sender: RtpSender, active: Boolean): Boolean {
        val parameters = sender.parameters ?: return false
        val encoding = parameters.encodings.firstOrNull() ?: return false
        encoding.active = active
        if (!sender.setParameters(parameters)) {
            Log.w(TAG, "talk uplink: setParameters(active=$active) rejected")
        }
        return sender.parameters?.encodings?.firstOrNull()?.active == true
    }

    /**
     * Arguments are rid, active and scaleResolutionDownBy; only active is set, to false, so the
     * talk transceiver starts without sending audio.
     */
    private fun inactiveSendEncoding(): RtpParameters.Encoding =
        RtpParameters.Encoding(null, false, null)

    /**
     * Disposes the factory handed to the constructor; no further tracks or sources can be created
     * through it afterwards.
     */
    override fun disposePeerConnectionFactory() {
        factory.dispose()
    }

    /**
     * A null transceiver leaves talkAudioTransceiver unset, so both uplink properties read null
     * and setTalkUplinkActive returns false.
     */
    private fun addTalkAudioTransceiver() {
        val connection = peerConnection ?: return
        val transceiver = connection.addTransceiver(
            MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
            RtpTransceiver.RtpTransceiverInit(
                RtpTransceiver.RtpTransceiverDirection.SEND_RECV,
                emptyList(),
                listOf(inactiveSendEncoding()),
            ),
        ) ?: return
        talkAudioTransceiver = transceiver
        applyTalkAudioCodecPreferences(transceiver)
    }

    /**
     * An empty ordered list keeps the library's default codec order; a failed setCodecPreferences
     * is only logged and the transceiver is kept.
     */
    private fun applyTalkAudioCodecPreferences(transceiver: RtpTransceiver) {
        val sender = factory.getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO)
        val preferred = orderedTalkAudioCodecs(sender.codecs)
        if (preferred.isEmpty()) {
            Log.d(TAG, "Audio codec preferences unavailable; using the default order.")
            return
        }
        val result = transceiver.setCodecPreferences(preferred)
        if (result.isError) {
            Log.w(TAG, "setCodecPreferences failed: ${result.error()?.message}")
        }
    }

    /**
     * The track starts disabled; setTalkUplinkActive enables it only after attaching it to the
     * sender.
     */
    private fun createTalkAudioTrack(): AudioTrack {
        localAudioSource = factory.createAudioSource(MediaConstraints())
        val audioSource = localAudioSource
        return factory.createAudioTrack(AUDIO_TRACK_ID, audioSource).also { track ->
            track.setEnabled(false)
            localAudioTrack = track
        }
    }

    /**
     * The label is the prefix followed by clientId, with default channel settings; if creation
     * returns null, sendDataChannelMessage always returns false.
     */
    private fun createLocalDataChannel() {
        val connection = peerConnection ?: return
        val init = DataChannel.Init()
        connection.createDataChannel("$DATA_CHANNEL_LABEL_PREFIX$clientId", init)?.apply {
            registerObserver(dataChannelObserver(this))
            localDataChannel = this
        }
    }

    /**
     * Captures the channel only to log its state. onMessage copies the buffer's remaining bytes
     * into a new array, so binary and text messages reach the listener the same way.
     */
    private fun dataChannelObserver(channel: DataChannel): DataChannel.Observer {
        return object : DataChannel.Observer {
            override fun onBufferedAmountChange(previousAmount: Long) = Unit

            override fun onStateChange() {
                Log.d(TAG, "Data channel state: ${channel.state()}")
            }

            override fun onMessage(buffer: DataChannel.Buffer) {
                val bytes = ByteArray(buffer.data.remaining())
                buffer.data.get(bytes)
                listener.onDataChannelMessage(bytes)
            }
        }
    }

    private companion object {
        const val TAG = "LiveViewPeerConnection"
        const val OFFER_TO_RECEIVE_VIDEO = "OfferToReceiveVideo"
        const val OFFER_TO_RECEIVE_AUDIO = "OfferToReceiveAudio"
        const val AUDIO_TRACK_ID = "KvsAudioTrack"
        const val DATA_CHANNEL_LABEL_PREFIX = "data-channel-of-"
    }

    /**
     * Logs every SDP callback; subclasses call super first and then add their own handling, and
     * bare instances are used where only logging is wanted.
     */
    private open class LoggingSdpObserver : SdpObserver {
        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            Log.d(TAG, "onCreateSuccess()")
        }

        override fun onSetSuccess() {
            Log.d(TAG, "onSetSuccess()")
        }

        override fun onCreateFailure(error: String) {
            Log.e(TAG, "onCreateFailure(): $error")
        }

        override fun onSetFailure(error: String) {
            Log.e(TAG, "onSetFailure(): $error")
        }
    }
}
