// Stand-in for org.webrtc (its native library cannot load on the JVM): a data channel carried by the peer
// connection's websocket to the camera stand-in. Text buffers go out as text frames, binary ones as binary frames;
// frames from the camera arrive at the observer.
package org.webrtc

import java.nio.ByteBuffer

class DataChannel internal constructor(private val transmit: (ByteArray, Boolean) -> Boolean) {
    class Init

    class Buffer(val data: ByteBuffer, val binary: Boolean)

    interface Observer {
        fun onBufferedAmountChange(previousAmount: Long)
        fun onStateChange()
        fun onMessage(buffer: Buffer)
    }

    enum class State { CONNECTING, OPEN, CLOSED }

    @Volatile
    private var state = State.CONNECTING

    @Volatile
    private var observer: Observer? = null

    fun registerObserver(observer: Observer) {
        this.observer = observer
    }

    fun state(): State = state

    fun send(buffer: Buffer): Boolean {
        if (state != State.OPEN) return false
        val bytes = ByteArray(buffer.data.remaining())
        buffer.data.duplicate().get(bytes)
        return transmit(bytes, buffer.binary)
    }

    fun dispose() {
        state = State.CLOSED
        observer = null
    }

    internal fun changeState(newState: State) {
        if (state == State.CLOSED || state == newState) return
        state = newState
        observer?.onStateChange()
    }

    internal fun receive(bytes: ByteArray, binary: Boolean) {
        if (state == State.OPEN) observer?.onMessage(Buffer(ByteBuffer.wrap(bytes), binary))
    }
}
