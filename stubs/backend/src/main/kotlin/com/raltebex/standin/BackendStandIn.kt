// Stand-in of the service's backend, for running and testing the app (not the service itself): one plain server on
// loopback (okhttp3 MockWebServer with its own Dispatcher) that answers the app's REST API under api/ from the
// in-memory Store (seeded from standin/seed.json), serves the media its URLs hand out (media/..., web/...), the KVS
// signalling websocket and the camera peer websocket (Kvs.kt) and the pairing camera (Camera.kt).
//
// Start: BackendStandIn.start(port = 0) (.baseUrl ends with "/", .stop()), or main: port args[0], default 8765.
// It prints its base URL and every magic link and invite link it "mails".
// Control endpoints (no token, JSON):
//   POST /_stand-in/maintenance {"on":true|false}  while on: header RALTEBEX-Maintenance: planned on every
//        response, and 503 {"error":"maintenance"} for api/
//   GET  /_stand-in/magic-link   {"url","token"} of the last magic link mailed (404 before any)
//   GET  /_stand-in/invite-link  {"url","token"} of the last share invite mailed
//   POST /_stand-in/tokens/expire  every access token issued so far answers 401 from now on (refresh still works;
//        with {"refresh":true} the refresh tokens issued so far are revoked too, so the refresh fails)
//   POST /_stand-in/kvs {"message_type":"GO_AWAY"|"RECONNECT_ICE_SERVER"}  to every open signalling websocket (which
//        a GO_AWAY then closes)
//   POST /_stand-in/peer {...any JSON...}  sent as a data-channel message to every open camera peer websocket, e.g.
//        {"event":"session_limit","reason":"session_duration_limit","limit_ms":600000,"remaining_ms":60000}
//   POST /_stand-in/faults {"busy":bool,"ack_timeout":bool,"talk_busy":bool,"command_failed":"<fail_reason>"}  camera
//        faults: SD recordings, session, thumbnail, clip download and delete requests answer 409 device_busy or 504
//        command_ack_timeout; talk pressed answers the data-channel error talkback_busy; the camera fails the commands
//        it acknowledges
//   GET  /_stand-in/state  the whole state, for debugging
//   POST /_stand-in/clock {"advance_seconds":N}  the stand-in's clock runs N seconds further ahead (bind codes,
//        tokens and commands expire by it)
//   POST /_stand-in/reset  back to the seeded state (live signalling and camera peers dropped, maintenance off, no
//        faults, rate limits cleared, clock back to the real time); tokens stay valid
package com.raltebex.standin

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.time.Instant
import java.util.concurrent.TimeUnit

internal class Call(
    val method: String,
    val url: HttpUrl,
    val params: Map<String, String>,
    val body: Obj,
    val headers: Headers,
) {
    fun q(name: String): String? = url.queryParameter(name)?.takeIf { it.isNotEmpty() }
    fun p(name: String): String = params.getValue(name)

    /** The first of [keys] the body carries as a string (the app's DTOs name some fields in more than one way). */
    fun s(vararg keys: String): String? = keys.firstNotNullOfOrNull { body[it] as? String }
    fun b(vararg keys: String): Boolean? = keys.firstNotNullOfOrNull { body[it] as? Boolean }
    fun n(vararg keys: String): Long? = keys.firstNotNullOfOrNull { (body[it] as? Number)?.toLong() }
}

internal class Reply(
    val status: Int,
    val body: Any? = null,
    val bytes: ByteArray? = null,
    val type: String = "application/json",
    val headers: Map<String, String> = emptyMap(),
)

internal class ApiError(val status: Int, val code: String) : RuntimeException(code)

internal fun fail(status: Int, code: String): Nothing = throw ApiError(status, code)

private class Route(val method: String, val regex: Regex, val names: List<String>, val auth: Boolean, val handler: (Call) -> Any?)

class BackendStandIn private constructor(private val server: MockWebServer) {
    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"
    val port: Int get() = server.port

    internal val lock = Any()
    internal var store = Store(resource("seed.json")!!.decodeToString())
    internal val kvs = Kvs(this)
    internal val camera = Camera(this)
    internal var maintenance = false
    internal var faults: Obj = obj()
    internal var lastMagicLink: Obj? = null
    internal var lastInviteLink: Obj? = null
    internal val accessTokens = HashMap<String, Instant>()
    internal val refreshTokens = HashSet<String>()
    private val routes = mutableListOf<Route>()
    private val rateLog = HashMap<String, MutableList<Instant>>()

    internal var clockAhead = 0L
    internal val now: Instant get() = store.now().plusSeconds(clockAhead)

    init {
        controlRoutes()
        accountRoutes()
        deviceRoutes()
        commandRoutes()
        eventRoutes()
        sdAndLiveRoutes()
        camera.routes()
        mediaRoutes()
    }

    fun stop() {
        kvs.closeAll()
        server.shutdown()
    }

    internal fun route(spec: String, auth: Boolean = true, handler: (Call) -> Any?) {
        val (method, pattern) = spec.split(" ")
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex(pattern.replace(".", "\\.").replace(Regex("\\{\\w+}"), "([^/]+)"))
        routes += Route(method, regex, names, auth, handler)
    }

    /** Counts a call under [key]; true when more than [max] fell within the last [seconds]. */
    internal fun limited(key: String, max: Int, seconds: Long): Boolean {
        val log = rateLog.getOrPut(key) { mutableListOf() }
        log.removeAll { it.isBefore(now.minusSeconds(seconds)) }
        log += now
        return log.size > max
    }

    internal fun mail(line: String) = println(line)

    internal fun issueTokens(): Obj {
        val access = randomId("raltebex_app_", 32)
        val refresh = randomId("raltebex_refresh_", 40)
        val ttl = 3600L
        accessTokens[access] = now.plusSeconds(ttl)
        refreshTokens += refresh
        return obj(
            "access_token" to access, "token_type" to "Bearer", "expires_in" to ttl,
            "expires_at" to iso(now.plusSeconds(ttl)), "refresh_token" to refresh, "refresh_expires_in" to 2_592_000L,
            "user_id" to store.account["user_id"], "email" to store.account["email"],
        )
    }

    private fun authorize(headers: Headers) {
        val value = headers["Authorization"] ?: fail(401, "unauthorized")
        val token = value.removePrefix("Bearer ").trim()
        val expiry = accessTokens[token]
        if (!value.startsWith("Bearer ") || expiry == null || !expiry.isAfter(now)) fail(401, "invalid_token")
    }

    private fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath.removePrefix("/")
        // MockWebServer keeps every request it saw; this server runs long, so drop them.
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit
        if (request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) return kvs.upgrade(path, url)
        val reply = try {
            synchronized(lock) { handle(request.method ?: "GET", path, url, request) }
        } catch (e: ApiError) {
            Reply(e.status, obj("error" to e.code))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, obj("error" to "internal_error"))
        }
        val body = reply.bytes ?: Json.write(reply.body ?: obj()).toByteArray()
        val response = MockResponse().setResponseCode(reply.status).setHeader("Content-Type", reply.type)
        reply.headers.forEach { (k, v) -> response.setHeader(k, v) }
        if (maintenance) response.setHeader("RALTEBEX-Maintenance", "planned")
        if (reply.status == 429) response.setHeader("Retry-After", "60")
        return response.setBody(Buffer().write(body))
    }

    private fun handle(method: String, path: String, url: HttpUrl, request: RecordedRequest): Reply {
        if (maintenance && path.startsWith("api/")) fail(503, "maintenance")
        val matching = routes.mapNotNull { r -> r.regex.matchEntire(path)?.let { r to it } }
        if (matching.isEmpty()) fail(404, "not_found")
        val (route, match) = matching.firstOrNull { it.first.method == method } ?: fail(405, "method_not_allowed")
        if (route.auth) authorize(request.headers)
        val text = request.body.readUtf8()
        val parsed = try {
            Json.parse(text)
        } catch (e: Exception) {
            fail(400, "invalid_body")
        }
        val body = parsed.asObj() ?: obj("_items" to parsed)
        val params = route.names.zip(match.groupValues.drop(1)).toMap()
        return when (val result = route.handler(Call(method, url, params, body, request.headers))) {
            is Reply -> result
            null, Unit -> Reply(200, obj())
            else -> Reply(200, result)
        }
    }

    private fun controlRoutes() {
        route("POST _stand-in/maintenance", auth = false) { c -> maintenance = c.b("on") ?: false; obj("on" to maintenance) }
        route("GET _stand-in/magic-link", auth = false) { lastMagicLink ?: fail(404, "no_magic_link") }
        route("GET _stand-in/invite-link", auth = false) { lastInviteLink ?: fail(404, "no_invite_link") }
        route("POST _stand-in/tokens/expire", auth = false) { c ->
            accessTokens.replaceAll { _, _ -> now.minusSeconds(1) }
            if (c.b("refresh") == true) refreshTokens.clear()
            obj("expired" to accessTokens.size)
        }
        route("POST _stand-in/kvs", auth = false) { c ->
            val type = c.s("message_type") ?: fail(400, "invalid_body")
            obj("sent" to kvs.broadcastSignaling(obj("senderClientId" to "", "messageType" to type, "messagePayload" to "")))
        }
        route("POST _stand-in/peer", auth = false) { c -> obj("sent" to kvs.broadcastPeer(c.body)) }
        route("POST _stand-in/faults", auth = false) { c -> faults = c.body; faults }
        route("GET _stand-in/state", auth = false) { storeSnapshot() }
        route("POST _stand-in/clock", auth = false) { c -> clockAhead += c.n("advance_seconds") ?: fail(400, "invalid_body"); obj("ahead_seconds" to clockAhead) }
        route("POST _stand-in/reset", auth = false) {
            store = Store(resource("seed.json")!!.decodeToString())
            kvs.disconnectAll()
            maintenance = false
            faults = obj()
            rateLog.clear()
            clockAhead = 0
            obj("reset" to true)
        }
    }

    private fun storeSnapshot(): Obj = with(store) {
        obj(
            "account" to account, "account_deleted" to accountDeleted, "devices" to devices, "removed_devices" to removedDevices,
            "events" to events, "notifications" to notifications, "notification_preferences" to notificationPrefs,
            "quiet_hours" to quietHours, "commands" to commands.values.toList(),
            "event_shares" to eventShares, "push_registrations" to pushRegistrations.values.toList(),
            "shared_access" to sharedAccess, "incoming_invites" to incomingInvites,
            "pairing_cameras" to pairingCameras, "faults" to faults, "maintenance" to maintenance,
            "camera_sessions" to kvs.sessions.values.toList(), "sd_read_marks" to sdReadMarks.toList(),
        )
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): BackendStandIn {
            System.setProperty("java.awt.headless", "true")
            val server = MockWebServer()
            val standIn = BackendStandIn(server)
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = standIn.dispatch(request)
            }
            server.start(InetAddress.getByName("127.0.0.1"), port)
            return standIn
        }

        internal fun resource(name: String): ByteArray? =
            BackendStandIn::class.java.getResourceAsStream("/standin/$name")?.use { it.readBytes() }
    }
}

fun main(args: Array<String>) {
    val standIn = BackendStandIn.start(args.getOrNull(0)?.toInt() ?: 8765)
    println("Backend stand-in listening on ${standIn.baseUrl}")
    Thread.currentThread().join()
}
