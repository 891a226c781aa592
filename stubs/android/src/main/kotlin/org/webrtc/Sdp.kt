// Stand-in for org.webrtc (its native library cannot load on the JVM): session descriptions, SDP callbacks and ICE
// candidates, with only the members the app calls.
package org.webrtc

class SessionDescription(val type: Type, val description: String) {
    enum class Type { OFFER, ANSWER }
}

interface SdpObserver {
    fun onCreateSuccess(sessionDescription: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(error: String)
    fun onSetFailure(error: String)
}

class IceCandidate(val sdpMid: String, val sdpMLineIndex: Int, val sdp: String)
