/*
 * Audio mode for live view: receive only, or send and receive.
 */
package com.raltebex.app.webrtc

enum class LiveViewAudioDirection {
    RECV_ONLY,
    SEND_RECV,
}
