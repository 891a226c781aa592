/*
 * Turns ICE server entries into WebRTC IceServer objects and wraps them in a peer connection
 * configuration; createFromContract runs toIceServers and then create.
 */
package com.raltebex.app.webrtc

import com.raltebex.app.data.devices.LiveIceServer
import org.webrtc.PeerConnection

object KvsRtcConfiguration {
    /**
     * Entries with an empty URI list are dropped rather than built, so the output can be shorter
     * than the input; a null username or credential is passed on as an empty string.
     */
    fun toIceServers(iceServers: List<LiveIceServer>): List<PeerConnection.IceServer> =
        iceServers
            .filter { it.uris.isNotEmpty() }
            .map { iceServer ->
                PeerConnection.IceServer
                    .builder(iceServer.uris)
                    .setUsername(iceServer.username.orEmpty())
                    .setPassword(iceServer.credential.orEmpty())
                    .createIceServer()
            }

    fun create(iceServers: List<PeerConnection.IceServer>): PeerConnection.RTCConfiguration =
        PeerConnection.RTCConfiguration(iceServers).apply {
            // All media share one transport and RTCP must be multiplexed on it; candidates keep
            // being gathered after the first set, and TCP candidates are allowed.
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            keyType = PeerConnection.KeyType.ECDSA
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        }

    fun createFromContract(iceServers: List<LiveIceServer>): PeerConnection.RTCConfiguration =
        create(toIceServers(iceServers))
}
