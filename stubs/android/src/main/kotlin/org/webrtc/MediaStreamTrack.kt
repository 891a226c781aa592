// Stand-in for org.webrtc (its native library cannot load on the JVM): media tracks, sources, streams and
// constraints. A remote video track hands the frames its peer connection receives to its sinks.
package org.webrtc

import java.util.concurrent.CopyOnWriteArraySet

abstract class MediaStreamTrack internal constructor(private val id: String, private val kind: String) {
    enum class MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    @Volatile
    internal var enabled = true
        private set

    fun id(): String = id

    fun kind(): String = kind

    fun setEnabled(enable: Boolean): Boolean {
        enabled = enable
        return true
    }

    fun dispose() = Unit

    companion object {
        const val AUDIO_TRACK_KIND = "audio"
        const val VIDEO_TRACK_KIND = "video"
    }
}

class AudioTrack internal constructor(id: String) : MediaStreamTrack(id, AUDIO_TRACK_KIND)

class VideoTrack internal constructor(id: String) : MediaStreamTrack(id, VIDEO_TRACK_KIND) {
    private val sinks = CopyOnWriteArraySet<VideoSink>()

    fun addSink(sink: VideoSink) {
        sinks.add(sink)
    }

    fun removeSink(sink: VideoSink) {
        sinks.remove(sink)
    }

    internal fun deliver(frame: VideoFrame) {
        if (enabled) sinks.forEach { it.onFrame(frame) }
    }
}

class AudioSource internal constructor() {
    fun dispose() = Unit
}

class MediaStream internal constructor()

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    val mandatory = mutableListOf<KeyValuePair>()

    internal fun isTrue(key: String) = mandatory.any { it.key == key && it.value == "true" }
}
