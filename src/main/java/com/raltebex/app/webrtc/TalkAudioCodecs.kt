package com.raltebex.app.webrtc

import org.webrtc.RtpCapabilities

private val TALK_AUDIO_CODEC_ORDER = listOf("PCMU", "PCMA", "opus")

/** The sender's codecs the camera's talk-back speaker takes, G.711 first; empty when it offers none of them. */
internal fun orderedTalkAudioCodecs(codecs: List<RtpCapabilities.CodecCapability>): List<RtpCapabilities.CodecCapability> =
    TALK_AUDIO_CODEC_ORDER.flatMap { name -> codecs.filter { it.name.equals(name, ignoreCase = true) } }
