// Stand-in of the service's backend, for running and testing the app: the KVS WebRTC signalling websocket and the
// camera's side of a peer connection. The signalling socket (any path whose query carries X-Amz-ChannelARN and
// X-Amz-Signature) answers an SDP_OFFER as the camera: SDP_ANSWER whose SDP carries
// a=x-stand-in-peer:ws://127.0.0.1:<port>/_stand-in/camera/peer/<session>, then one ICE_CANDIDATE. On that peer
// websocket (the org.webrtc stand-in's data channel) the camera sends JSON data-channel messages: {"event":"session"}
// on open; for sd_playback "position" once a second and "end_of_stream" at the clip's end, following
// {"op":"play"|"pause"|"seek","offset_ms","rate"} (the session in /_stand-in/state keeps where it is);
// {"op":"talk","state":"pressed|released"} is taken (or answered with the error talkback_busy while that fault is on).
package com.raltebex.standin

import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Routes websocket upgrades to one of two listeners and holds the state they share. upgrade hands
 * a peer-path request to a Peer built from the session found in sessions (404 if there is none).
 * Any other request goes to a Signaling listener, but only for a device the store shows online.
 * Signaling puts a session into sessions when an offer arrives, so the peer URL it sends back only
 * works after that. Open sockets are kept in signaling and peers for the broadcasts and for
 * disconnectAll, and one daemon timer thread runs the playback tickers until closeAll stops it.
 */
internal class Kvs(private val backend: BackendStandIn) {
    private val signaling = ConcurrentHashMap.newKeySet<WebSocket>()
    private val peers = ConcurrentHashMap.newKeySet<WebSocket>()
    internal val sessions = ConcurrentHashMap<String, Obj>()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in-camera").apply { isDaemon = true } }

    fun upgrade(path: String, url: HttpUrl): MockResponse {
        if (path.startsWith("_stand-in/camera/peer/")) {
            val session = sessions[path.substringAfterLast('/')] ?: return MockResponse().setResponseCode(404)
            return MockResponse().withWebSocketUpgrade(Peer(session))
        }
        val arn = url.queryParameter("X-Amz-ChannelARN")
        // Only the presence of X-Amz-ChannelARN and X-Amz-Signature is checked, and the signature
        // itself is never verified, unlike the Kinesis Video Streams signalling endpoint, which
        // rejects a connection whose SigV4 signature does not match.
        if (arn == null || url.queryParameter("X-Amz-Signature") == null) return MockResponse().setResponseCode(403)
        val deviceId = arn.substringAfter("channel/").substringBefore('/')
        val online = synchronized(backend.lock) { backend.store.device(deviceId)?.online() }
        if (online != true) return MockResponse().setResponseCode(404)
        return MockResponse().withWebSocketUpgrade(Signaling(deviceId))
    }

    /** As the service does, the connection is closed after a GO_AWAY: the viewer has to connect again. */
    fun broadcastSignaling(message: Obj): Int = signaling.count { socket ->
        socket.send(Json.write(message)).also { if (it && message["messageType"] == "GO_AWAY") socket.close(1001, "Going away") }
    }

    fun broadcastPeer(message: Obj): Int = peers.count { it.send(Json.write(message)) }

    /** Drops every signalling and camera peer connection (a reset: the cameras' live sessions end). */
    fun disconnectAll() {
        // Server-side sockets have no call to cancel: they are closed.
        (signaling + peers).forEach { it.close(1001, "Reset") }
        sessions.clear()
    }

    fun closeAll() {
        disconnectAll()
        timer.shutdownNow()
    }

    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    private inner class Signaling(private val deviceId: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            signaling += webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { Json.parse(text) }.getOrNull().asObj() ?: return
            if (message["action"] != "SDP_OFFER") return
            val offer = runCatching { Json.parse(String(Base64.getDecoder().decode(message.str("messagePayload")))) }.getOrNull().asObj() ?: return
            val id = randomId("ps_", 16)
            sessions[id] = (offer + obj("device_id" to deviceId, "session_id" to id, "client_id" to message["senderClientId"])).toMutableMap()
            val sender = "camera-$deviceId"
            val sdp = listOf(
                "v=0", "o=- ${System.currentTimeMillis()} 2 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=group:BUNDLE 0 1",
                "m=video 9 UDP/TLS/RTP/SAVPF 96", "c=IN IP4 127.0.0.1", "a=mid:0", "a=sendonly", "a=rtpmap:96 H264/90000",
                "m=application 9 UDP/DTLS/SCTP webrtc-datachannel", "c=IN IP4 127.0.0.1", "a=mid:1", "a=sctp-port:5000",
                "a=x-stand-in-peer:ws://127.0.0.1:${backend.port}/_stand-in/camera/peer/$id",
            ).joinToString("\r\n", postfix = "\r\n")
            webSocket.send(Json.write(obj("messageType" to "SDP_ANSWER", "senderClientId" to sender, "messagePayload" to base64(Json.write(obj("type" to "answer", "sdp" to sdp))))))
            val candidate = obj("candidate" to "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host", "sdpMid" to "0", "sdpMLineIndex" to 0)
            webSocket.send(Json.write(obj("messageType" to "ICE_CANDIDATE", "senderClientId" to sender, "messagePayload" to base64(Json.write(candidate)))))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            signaling -= webSocket
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            signaling -= webSocket
        }
    }

    private inner class Peer(private val session: Obj) : WebSocketListener() {
        private val sdPlayback = session["session_type"] == "sd_playback"
        private var position = (session["offset_ms"] as? Number)?.toLong() ?: 0L
        private var rate = 1.0
        private var playing = true
        private var ticker: ScheduledFuture<*>? = null
        private val duration: Long = if (!sdPlayback) 0 else synchronized(backend.lock) {
            backend.store.device(session.str("device_id")!!)?.objs("sd_clips")?.firstOrNull { it["clip_id"] == session["clip_id"] }?.num("duration_ms")
        } ?: 0

        override fun onOpen(webSocket: WebSocket, response: Response) {
            peers += webSocket
            webSocket.send(Json.write(obj("event" to "session", "clip_id" to session["clip_id"], "stream" to (session["stream"] ?: "sub"))))
            if (!sdPlayback) return
            if (duration == 0L) {
                webSocket.send(Json.write(obj("event" to "error", "reason" to "clip_not_found", "clip_id" to session["clip_id"])))
                return
            }
            ticker = timer.scheduleAtFixedRate({ tick(webSocket) }, 1, 1, TimeUnit.SECONDS)
        }

        @Synchronized
        private fun tick(webSocket: WebSocket) {
            if (!playing) return
            position = minOf(duration, position + (1000 * rate).toLong())
            val event = if (position >= duration) "end_of_stream" else "position"
            webSocket.send(Json.write(obj("event" to event, "clip_id" to session["clip_id"], "position_ms" to position)))
            if (event == "end_of_stream") playing = false
        }

        @Synchronized
        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { Json.parse(text) }.getOrNull().asObj() ?: return
            when (message["op"]) {
                "talk" -> if (message["state"] == "pressed" && backend.faults.flag("talk_busy")) {
                    webSocket.send(Json.write(obj("event" to "error", "reason" to "talkback_busy")))
                } else {
                    session["talk"] = message["state"]
                }
                "play" -> playing = true
                "pause" -> playing = false
                "seek" -> {
                    position = (message.num("offset_ms") ?: position).coerceIn(0, duration)
                    playing = true
                }
            }
            (message["rate"] as? Number)?.let { rate = it.toDouble() }
            if (sdPlayback) session += obj("playing" to playing, "rate" to rate, "position_ms" to position)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            onFailure(webSocket, IllegalStateException(reason), null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            peers -= webSocket
            ticker?.cancel(false)
            sessions.remove(session["session_id"])
        }
    }
}
