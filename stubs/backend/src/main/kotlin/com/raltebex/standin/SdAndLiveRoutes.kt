// Stand-in of the service's backend, for running and testing the app: what the camera with the SD card answers
// through the cloud (recordings, thumbnails, clip downloads and deletes, playback sessions) and the live sessions
// with their WebRTC credentials (the KVS endpoint it hands out is this server, see Kvs.kt).
package com.raltebex.standin

import java.time.Instant

/**
 * Registers the SD-card and live-view routes, which read and change the device objects and the
 * store's sdThumbnails, sdDownloads and sdDeletes maps. Most SD routes go through sdDevice, which
 * fails unless the device has the capability, is online and reports storage READY. They then go
 * through cameraFaults, so the busy and ack_timeout fault flags answer 409 and 504 before any
 * command is recorded. Work the camera would do later is kept as a PENDING command until the
 * matching GET is called: that GET calls polled and only then marks the thumbnail, download or
 * delete as done. A delete takes the clip out of sd_clips at that moment. A playback session
 * stored under sd_session blocks deleting its clip until the stop route removes it. liveRoutes
 * keeps one live_session per device, and the status route turns an active session to timed_out
 * once its expires_at has passed.
 */
internal fun BackendStandIn.sdAndLiveRoutes() {
    fun sdDevice(c: Call, cap: String = "sd_playback"): Obj {
        val d = dev(c)
        requireCap(d, cap)
        requireOnline(d)
        if (d.sub("telemetry")["storage"].asObj()?.get("state") != "READY") fail(409, "sd_unavailable")
        return d
    }
    fun cameraFaults() {
        if (faults.flag("busy")) fail(409, "device_busy")
        if (faults.flag("ack_timeout")) fail(504, "command_ack_timeout")
    }
    fun clip(d: Obj, id: String?): Obj = d.objs("sd_clips").firstOrNull { it["clip_id"] == id } ?: fail(400, "invalid_clip_id")
    fun streams(clip: Obj) = if (clip["event_type"] == "timelapse") listOf("main") else listOf("main", "sub")
    fun clipJson(clip: Obj): Obj {
        val sizes = linkedMapOf<String, Any?>("main" to 1_450_000L, "sub" to 380_000L).filterKeys { it in streams(clip) }
        return obj(
            "clip_id" to clip["clip_id"], "start_ts" to clip["start_ts"], "duration_ms" to clip["duration_ms"],
            "event_type" to clip["event_type"], "size_bytes" to sizes["main"], "streams" to streams(clip), "event_id" to clip["event_id"],
            "has_thumbnail" to (clip["event_type"] != "timelapse"), "in_progress" to clip["in_progress"], "size_bytes_by_stream" to sizes,
        )
    }

    route("POST api/app/devices/{id}/sd-playback/recordings") { c ->
        val d = sdDevice(c)
        cameraFaults()
        val zone = store.tz(d)
        val clips = d.objs("sd_clips")
        when (c.s("mode") ?: "clips") {
            "date_summary" -> {
                val month = c.s("month") ?: fail(400, "invalid_params")
                val days = clips.map { instant(it.str("start_ts"))!!.atZone(zone) }
                    .filter { it.year.toString() + "-" + it.monthValue.toString().padStart(2, '0') == month }
                    .map { it.dayOfMonth }.toSortedSet().toList()
                obj("month" to month, "days" to days)
            }
            "clips" -> {
                val from = instant(c.s("start_ts")) ?: fail(400, "invalid_params")
                val to = instant(c.s("end_ts")) ?: fail(400, "invalid_params")
                val max = (c.n("max_clips") ?: 32).toInt()
                val direction = c.s("direction") ?: "asc"
                if (max !in 1..32 || direction !in listOf("asc", "desc")) fail(400, "invalid_params")
                val types = c.s("event_types")?.split(",")
                val found = clips.filter {
                    val start = instant(it.str("start_ts"))!!
                    !start.isBefore(from) && start.isBefore(to) && (types == null || it["event_type"] in types)
                }.sortedBy { it.str("start_ts") }.let { if (direction == "desc") it.reversed() else it }
                val page = found.take(max)
                // Ascending pages go on from the next clip's start; descending ones end before the last clip shown.
                val next = if (found.size <= max) null else if (direction == "asc") found[max]["start_ts"] else page.last()["start_ts"]
                obj("clips" to page.map(::clipJson), "next_ts" to next)
            }
            else -> fail(400, "invalid_params")
        }
    }
    route("POST api/devices/{id}/sd-playback/session") { c ->
        val d = sdDevice(c)
        cameraFaults()
        val clip = clip(d, c.s("clip_id"))
        if (clip["in_progress"] == 1L) fail(400, "invalid_params")
        val stream = c.s("stream") ?: "main"
        val offset = c.n("offset_ms") ?: 0
        if (stream !in streams(clip) || offset !in 0 until clip.num("duration_ms")!!) fail(400, "invalid_params")
        d["sd_session"] = obj("clip_id" to clip["clip_id"], "stream" to stream, "offset_ms" to offset)
        obj(
            "accepted" to true, "device_id" to d["device_id"], "session_type" to "sd_playback", "clip_id" to clip["clip_id"],
            "stream" to stream, "offset_ms" to offset, "command_id" to command(d, "sd_playback_start"),
        )
    }
    route("POST api/devices/{id}/sd-playback/session/stop") { c ->
        val d = dev(c)
        d.remove("sd_session")
        obj("status" to "stopped", "device_id" to d["device_id"], "command_id" to command(d, "sd_playback_stop"))
    }

    fun thumbUrl(d: Obj, clip: Obj) = "${baseUrl}media/sd/${d["device_id"]}/${clip["clip_id"]}.jpg"
    route("POST api/app/devices/{id}/sd-thumbnail") { c ->
        val d = sdDevice(c)
        val clip = clip(d, c.s("clip_id"))
        val key = "${d["device_id"]}/${clip["clip_id"]}"
        if (store.sdThumbnails[key]?.get("command_status") == "SUCCEEDED") return@route obj("ready" to true, "url" to thumbUrl(d, clip))
        cameraFaults()
        val id = command(d, "sd_thumbnail")
        store.sdThumbnails[key] = obj("command_id" to id, "command_status" to "PENDING")
        Reply(202, obj("accepted" to true, "pending" to true, "command_id" to id))
    }
    route("GET api/app/devices/{id}/sd-thumbnail") { c ->
        val d = dev(c)
        val clip = clip(d, c.q("clip_id"))
        // A clip nothing was asked for yet has no command: the app then asks for it.
        val state = store.sdThumbnails["${d["device_id"]}/${clip["clip_id"]}"] ?: return@route obj("ready" to false)
        polled(state.str("command_id"))
        if (clip["event_type"] == "timelapse") state += obj("command_status" to "FAILED", "error" to "timelapse_no_thumbnail")
        else state += obj("command_status" to "SUCCEEDED", "ready" to true, "url" to thumbUrl(d, clip))
        state
    }

    fun download(d: Obj, state: Obj): Obj {
        // The camera has uploaded the clip by the time the app asks again.
        if (state["command_status"] == "PENDING") {
            polled(state.str("command_id"))
            state += obj(
                "command_status" to "SUCCEEDED", "acked_at" to iso(now), "ready" to true, "url_expires_at" to iso(now.plusSeconds(900)),
                "download_url" to "${baseUrl}media/sd-clip/${d["device_id"]}/${state["clip_id"]}.mp4?stream=${state["stream"] ?: "main"}",
            )
        }
        return state.filterKeys { it != "stream" }.toMutableMap()
    }
    route("POST api/app/devices/{id}/clip-download") { c ->
        val d = sdDevice(c)
        val clip = clip(d, c.s("clip_id"))
        if (clip["event_type"] == "timelapse") fail(409, "timelapse_not_downloadable")
        if (c.s("stream")?.let { it !in streams(clip) } == true) fail(400, "invalid_params")
        if (store.sdDownloads.values.any { it["device_id"] == d["device_id"] && it["command_status"] == "PENDING" && it["clip_id"] != clip["clip_id"] }) {
            fail(409, "device_busy")
        }
        cameraFaults()
        val id = command(d, "clip_download")
        store.sdDownloads[id] = obj(
            "command_id" to id, "command_status" to "PENDING", "expired" to false, "clip_id" to clip["clip_id"], "event_id" to (c.s("event_id") ?: clip["event_id"]),
            "requested_at" to iso(now), "ready" to false, "device_id" to d["device_id"], "stream" to c.s("stream"),
        )
        Reply(202, obj("accepted" to true, "pending" to true, "command_id" to id))
    }
    route("POST api/app/devices/{id}/clip-download/cancel") { c ->
        val d = dev(c)
        requireCap(d, "sd_download_cancel")
        val state = store.sdDownloads[c.s("command_id")]?.takeIf { it["device_id"] == d["device_id"] } ?: fail(404, "command_not_found")
        val cancel = state["command_status"] == "PENDING"
        if (cancel) state += obj("command_status" to "FAILED", "error" to "cancelled")
        obj("cancelled" to cancel, "command_id" to state["command_id"])
    }
    route("GET api/app/devices/{id}/clip-download/{cid}") { c ->
        val d = dev(c)
        download(d, store.sdDownloads[c.p("cid")]?.takeIf { it["device_id"] == d["device_id"] } ?: fail(404, "command_not_found"))
    }
    route("GET api/app/devices/{id}/clip-download") { c ->
        val d = dev(c)
        val clipId = c.q("clip_id") ?: fail(400, "invalid_clip_id")
        val state = store.sdDownloads.values.lastOrNull { it["device_id"] == d["device_id"] && it["clip_id"] == clipId && (c.q("stream") == null || it["stream"] == c.q("stream")) }
            ?: return@route obj("clip_id" to clipId, "ready" to false, "expired" to false)
        download(d, state)
    }

    route("POST api/app/devices/{id}/sd-clips/delete") { c ->
        val d = sdDevice(c, "sd_clip_delete")
        requireControl(d)
        val clip = clip(d, c.s("clip_id"))
        if (clip["in_progress"] == 1L || d["sd_session"].asObj()?.get("clip_id") == clip["clip_id"]) fail(409, "clip_in_use")
        if (limited("sd_delete", 120, 3600)) fail(429, "rate_limited")
        cameraFaults()
        val id = command(d, "sd_clip_delete")
        store.sdDeletes["${d["device_id"]}/${clip["clip_id"]}"] = obj("command_id" to id, "command_status" to "PENDING", "expired" to false)
        Reply(202, obj("accepted" to true, "pending" to true, "command_id" to id))
    }
    route("GET api/app/devices/{id}/sd-clips/delete") { c ->
        val d = dev(c)
        val state = store.sdDeletes["${d["device_id"]}/${c.q("clip_id")}"] ?: fail(404, "command_not_found")
        if (state["command_status"] == "PENDING") {
            polled(state.str("command_id"))
            d.objs("sd_clips").removeAll { it["clip_id"] == c.q("clip_id") }
            state["command_status"] = "SUCCEEDED"
        }
        state
    }

    liveRoutes()
}

private fun BackendStandIn.liveRoutes() {
    fun liveStatus(d: Obj, s: Obj): Obj = obj(
        "status" to s["status"], "session_id" to s["session_id"], "device_id" to d["device_id"],
        "start_command" to obj("id" to s["command_id"], "status" to "SUCCEEDED", "ack_at" to s["started_at"]),
        "stop_command" to s["stop_command"], "requested_at" to s["requested_at"], "started_at" to s["started_at"],
        "stopped_at" to s["stopped_at"], "last_ack_at" to s["started_at"], "expires_at" to s["expires_at"],
    )
    route("POST api/devices/{id}/live/start") { c ->
        val d = dev(c)
        requireCap(d, "live_view")
        requireOnline(d)
        if (faults.flag("busy")) fail(409, "live_session_busy")
        val session = obj(
            "session_id" to randomId("ls_", 16), "status" to "active", "command_id" to command(d, "live_start"),
            "requested_at" to iso(now), "started_at" to iso(now), "expires_at" to iso(now.plusSeconds(600)),
        )
        d["live_session"] = session
        Reply(202, obj(
            "status" to "starting", "session_id" to session["session_id"], "command_id" to session["command_id"], "device_id" to d["device_id"],
            "status_url" to "${baseUrl}api/devices/${d["device_id"]}/live/status?session_id=${session["session_id"]}",
            "webrtc_url" to "${baseUrl}api/devices/${d["device_id"]}/webrtc", "expires_at" to session["expires_at"],
        ))
    }
    route("GET api/devices/{id}/live/status") { c ->
        val d = dev(c)
        val s = d["live_session"].asObj() ?: fail(404, "no_active_live_session")
        if (c.q("session_id") != null && c.q("session_id") != s["session_id"]) fail(404, "invalid_session_id")
        if (s["status"] == "active" && instant(s.str("expires_at"))!!.isBefore(now)) s["status"] = "timed_out"
        liveStatus(d, s)
    }
    route("POST api/devices/{id}/live/stop") { c ->
        val d = dev(c)
        val s = d["live_session"].asObj() ?: fail(404, "no_active_live_session")
        if (c.s("session_id") != null && c.s("session_id") != s["session_id"]) fail(404, "invalid_session_id")
        val stop = command(d, "live_stop")
        s += obj("status" to "stopped", "stopped_at" to iso(now), "stop_command" to obj("id" to stop, "status" to "SUCCEEDED", "ack_at" to iso(now)))
        obj("status" to "stopped", "session_id" to s["session_id"], "command_id" to stop)
    }
    route("GET api/devices/{id}/webrtc") { c ->
        val d = dev(c)
        requireCap(d, "live_view")
        requireOnline(d)
        val expiration: Instant = now.plusSeconds(3600)
        obj(
            "channel_arn" to "arn:aws:kinesisvideo:us-east-1:000000000000:channel/${d["device_id"]}/1700000000000", "region" to "us-east-1",
            "endpoints" to obj("wss" to "ws://127.0.0.1:$port/", "https" to baseUrl),
            "ice_servers" to listOf(
                obj("uris" to listOf("stun:127.0.0.1:3478")),
                obj("uris" to listOf("turn:127.0.0.1:3478?transport=udp"), "username" to "${expiration.epochSecond}:viewer", "credential" to randomId("", 24), "ttlSeconds" to 300L),
            ),
            "credentials" to obj("accessKeyId" to randomId("ASIA", 16).uppercase(), "secretAccessKey" to randomId("", 40), "sessionToken" to randomId("IQo", 120), "expiration" to iso(expiration)),
        )
    }
}
