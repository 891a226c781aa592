/*
 * Wraps one OkHttp WebSocket to the signed signaling URI and turns its callbacks into Listener
 * calls. connect opens the socket, and isOpen becomes true only in onOpen, so send refuses
 * messages until then. Incoming text goes through dispatch, which parses it with
 * KvsSignalingEnvelope and routes it by message type. disconnect and the close and failure
 * callbacks all clear isOpen.
 */
package com.raltebex.app.webrtc

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class KvsSignalingClient(
    private val signedUri: String,
    private val listener: Listener,
    private val webSocketFactory: WebSocket.Factory = OkHttpClient.Builder().build(),
) {
    interface Listener {
        fun onOpen()

        fun onSignalingLifecycleMessage(messageType: String)

        fun onSdpOffer(
            event: KvsSignalingEvent,
            sdp: String,
        )

        fun onSdpAnswer(
            event: KvsSignalingEvent,
            sdp: String,
        )

        fun onIceCandidate(
            event: KvsSignalingEvent,
            candidate: KvsIceCandidatePayload,
        )

        fun onSignalingError(event: KvsSignalingEvent)

        fun onClosed(
            code: Int,
            reason: String?,
        )

        fun onFailure(
            throwable: Throwable,
            httpStatus: Int?,
        )
    }

    /**
     * Written by connect and disconnect and read from OkHttp's callback thread, hence volatile.
     */
    @Volatile
    private var webSocket: WebSocket? = null

    @Volatile
    var isOpen: Boolean = false
        private set

    fun connect() {
        val request = Request.Builder().url(signedUri).build()
        // onClosed compares callbacks against the socket stored here, so callbacks from an earlier
        // socket are ignored once this field is replaced.
        webSocket = webSocketFactory.newWebSocket(request, socketListener)
    }

    fun send(message: KvsSignalingMessage): Boolean {
        val currentSocket = webSocket
        if (!isOpen || currentSocket == null) {
            Log.d(TAG, "Cannot send the websocket message as it is not open.")
            return false
        }

        return try {
            // Returns OkHttp's result, which is false when the socket is closing or its outgoing
            // queue is full.
            currentSocket.send(KvsSignalingEnvelope.toJson(message))
        } catch (exception: Exception) {
            Log.e(TAG, "Failed to send signaling message", exception)
            false
        }
    }

    fun disconnect() {
        val currentSocket = webSocket ?: return
        // Cleared first so that send rejects new messages while the close is in progress.
        isOpen = false
        try {
            // close returns false if the socket is already closing or closed; cancel then drops it
            // at once.
            val closeRequested = currentSocket.close(NORMAL_CLOSURE_STATUS, DISCONNECT_REASON)
            if (!closeRequested) {
                currentSocket.cancel()
            }
        } catch (exception: Exception) {
            Log.e(TAG, "Error while disconnecting signaling", exception)
            currentSocket.cancel()
        }
        // Once this is null, a later onClosed from this socket is still forwarded, because the
        // identity check only skips a non-null socket that does not match.
        webSocket = null
    }

    private val socketListener =
        object : WebSocketListener() {
            override fun onOpen(
                webSocket: WebSocket,
                response: Response,
            ) {
                isOpen = true
                listener.onOpen()
            }

            override fun onMessage(
                webSocket: WebSocket,
                text: String,
            ) {
                dispatch(text)
            }

            override fun onClosing(
                webSocket: WebSocket,
                code: Int,
                reason: String,
            ) {
                isOpen = false
                // Answering the peer's close with 1000 completes the handshake, so OkHttp goes on
                // to call onClosed.
                webSocket.close(NORMAL_CLOSURE_STATUS, null)
            }

            override fun onClosed(
                webSocket: WebSocket,
                code: Int,
                reason: String,
            ) {
                val currentSocket = this@KvsSignalingClient.webSocket
                if (currentSocket != null && currentSocket !== webSocket) return
                isOpen = false
                listener.onClosed(code, reason)
            }

            override fun onFailure(
                webSocket: WebSocket,
                t: Throwable,
                response: Response?,
            ) {
                isOpen = false
                // httpStatus is null when the failure arrived without an HTTP response, such as a
                // network error.
                listener.onFailure(t, response?.code)
            }
        }

    internal fun dispatch(text: String) {
        if (text.isEmpty()) return

        // Lifecycle messages are checked first and end processing. Only other text is parsed as an
        // event, and an event with no payload is dropped.
        val lifecycleMessageType = KvsSignalingEnvelope.parseLifecycleMessage(text)
        if (lifecycleMessageType != null) {
            listener.onSignalingLifecycleMessage(lifecycleMessageType)
            return
        }

        val event = KvsSignalingEnvelope.parseEvent(text) ?: return
        val payload = event.messagePayload ?: return
        // Type matching ignores case, and a null or unknown type reaches onSignalingError. An SDP
        // payload that fails to parse is dropped without a log, while a bad ICE candidate is
        // logged.
        when (event.messageType?.uppercase()) {
            "SDP_OFFER" -> {
                listener.onSdpOffer(event, KvsSignalingEnvelope.parseSdp(payload) ?: return)
            }
            "SDP_ANSWER" -> {
                listener.onSdpAnswer(event, KvsSignalingEnvelope.parseSdp(payload) ?: return)
            }
            "ICE_CANDIDATE" -> {
                KvsSignalingEnvelope.parseIceCandidate(payload)?.let { candidate ->
                    listener.onIceCandidate(event, candidate)
                } ?: Log.e(TAG, "Dropping ICE candidate message: invalid payload")
            }
            else -> listener.onSignalingError(event)
        }
    }

    private companion object {
        const val TAG = "KvsSignalingClient"
        const val NORMAL_CLOSURE_STATUS = 1000
        const val DISCONNECT_REASON = "Disconnect requested"
    }
}
