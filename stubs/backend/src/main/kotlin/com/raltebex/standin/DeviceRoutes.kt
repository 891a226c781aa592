// Stand-in of the service's backend, for running and testing the app: camera list, camera detail and camera settings.
// A camera applies a changed setting the way a real one reports back: the write and the next read answer
// sync_status "pending", the read after that "in_sync" (an offline camera stays pending).
package com.raltebex.standin

import java.time.LocalDate
import java.time.ZoneId

private val DEVICE_KEYS = listOf(
    "device_id", "raltebex_device_id", "display_name", "model", "serial_number", "role", "binding_status", "online_state",
    "active_uplink", "wifi_ip_address", "network_transition", "runtime_sim", "control", "capabilities", "last_seen_at",
    "cloud_access_summary", "cloud_plan_summary", "ai_access_summary", "sim", "telemetry",
)
private val POSITIONS = listOf("top-left", "top-right", "bottom-left", "bottom-right", "top-center", "bottom-center")
private val OSD_KEYS = listOf("time_enabled", "time_position", "name_enabled", "name_position", "logo_enabled", "logo_position")
private val ZONE_EVENT_TYPES = listOf("motion", "person", "vehicle", "pet", "package")
private val ARMING_MODES = listOf("away", "home", "disarmed")

internal fun Obj.online() = this["online_state"] == "ONLINE"

@Suppress("UNCHECKED_CAST")
internal fun Obj.caps(): List<String> = (this["capabilities"] as? List<String>).orEmpty()

internal fun BackendStandIn.dev(c: Call): Obj = store.device(c.p("id")) ?: fail(404, "device_not_found")

internal fun requireOnline(d: Obj) { if (!d.online()) fail(409, "device_offline") }

internal fun requireCap(d: Obj, cap: String) { if (cap !in d.caps()) fail(409, "unsupported") }

/** Viewers watch; they change nothing on the camera. */
internal fun requireControl(d: Obj) { if (d["role"] == "VIEWER") fail(403, "forbidden_device_role") }

internal fun planActive(d: Obj) = d["cloud_access_summary"].asObj()?.get("status") == "active"

internal fun aiGrant(d: Obj, capability: String): Boolean {
    val ai = d["ai_access_summary"].asObj() ?: return false
    return ai["status"] == "active" && ai["capabilities"].asObj()?.get(capability) == true
}

internal fun Obj.desire(key: String, value: Any?) {
    val s = sub("settings")
    if (!s.containsKey("_reported_$key")) s["_reported_$key"] = s[key]
    s[key] = value
    s["_pending_$key"] = 2
}

internal fun Obj.sync(key: String): String {
    val s = sub("settings")
    val left = (s["_pending_$key"] as? Int) ?: 0
    if (left == 0) {
        s.remove("_reported_$key")
        return "in_sync"
    }
    if (online()) s["_pending_$key"] = left - 1
    return "pending"
}

internal fun Obj.reported(key: String): Any? = sub("settings").let { if (it.containsKey("_reported_$key")) it["_reported_$key"] else it[key] }

internal fun BackendStandIn.thumbnailUrl(e: Obj) = "${baseUrl}media/thumb/${e["event_id"]}.jpg"

internal fun BackendStandIn.deviceEvents(id: Any?) = store.events.filter { it["device_id"] == id }

/** A camera switching its uplink finishes the switch by the time the app reads it again. */
private fun BackendStandIn.advanceTransition(d: Obj) {
    val t = d["network_transition"].asObj() ?: return
    if (t["status"] != "switching") return
    if (t.flag("_read")) {
        val target = t.str("target_uplink")
        t["status"] = "succeeded"
        t["completed_at"] = iso(now)
        d["active_uplink"] = target
        d.sub("wifi")["connected"] = target == "wifi"
        d.sub("telemetry")["network"] = if (target == "wifi") "wifi" else "lte"
    }
    t["_read"] = true
}

internal fun BackendStandIn.deviceJson(d: Obj, detail: Boolean = false): Obj {
    advanceTransition(d)
    val s = d.sub("settings")
    val online = d.online()
    val out = obj()
    for (k in DEVICE_KEYS) out[k] = copyOf(d[k])
    d["network_transition"].asObj()?.let { out["network_transition"] = it.filterKeys { k -> !k.startsWith("_") } }
    val latest = deviceEvents(d["device_id"]).maxByOrNull { it.str("start_time")!! }
    val uplink = d.str("active_uplink")
    out += obj(
        "aws_ready" to true, "kvs_stream_ready" to true, "webrtc_ready" to true, "online" to online, "is_online" to online,
        "connection_label" to (if (uplink == "cellular") "Cellular" else "Wi-Fi"),
        "metered_fallback_active" to false, "fallback_media_active" to false,
        "offline_reason" to d["offline_reason"].takeIf { !online }, "last_seen_at" to if (online) iso(now) else d["last_seen_at"],
        "timezone_iana" to s["timezone_iana"], "arming_mode" to s["arming_mode"],
        "last_frame_url" to "${baseUrl}media/frame/${d["device_id"]}.jpg",
        "last_frame_at" to (latest?.get("start_time") ?: d["last_seen_at"]),
        "last_frame_event_id" to latest?.get("event_id"), "last_frame_event_type" to latest?.get("event_type"),
    )
    if (detail) {
        val zones = s.objs("zones")
        out += obj(
            "wifi" to d["wifi"], "timezone_label" to store.timezones.firstOrNull { it["iana"] == s["timezone_iana"] }?.get("label"),
            "recording_policy" to obj("effective_mode" to d.sub("telemetry")["effective_mode"], "sleep_window_active" to false),
            "detection_zone_count" to zones.count { it["type"] == "motion" }, "privacy_zone_count" to zones.count { it["type"] == "privacy" },
        )
    }
    return out
}

internal fun BackendStandIn.deviceRoutes() {
    route("GET api/app/devices") { obj("items" to store.devices.map { deviceJson(it) }, "count" to store.devices.size) }
    route("GET api/app/devices/removed") { obj("items" to store.removedDevices) }
    route("GET api/app/home") { c ->
        val events = store.events.filter { c.q("include_removed") == "1" || !store.isRemoved(it["device_id"] as String) }
        obj(
            "devices" to store.devices.map { deviceJson(it) }, "device_count" to store.devices.size,
            "online_device_count" to store.devices.count { it.online() },
            "unread_notification_count" to store.notifications.count { it["read_at"] == null },
            "latest_events" to events.sortedByDescending { it.str("start_time") }.take(5).map { eventJson(it) },
        )
    }
    route("GET api/app/devices/{id}") { c -> deviceJson(dev(c), detail = true) }
    route("PATCH api/app/devices/{id}") { c ->
        val d = dev(c)
        requireControl(d)
        val name = c.s("display_name", "name")?.trim()
        if (name.isNullOrEmpty()) fail(400, "invalid_body")
        if (name.length > 60) fail(400, "display_name_too_long")
        d["display_name"] = name
        deviceJson(d)
    }
    route("POST api/app/devices/{id}/sim/usage/refresh") { c ->
        val d = dev(c)
        val sim = d["sim"].asObj() ?: return@route obj("refreshed" to false, "updated" to false, "reason" to "no_sim")
        if (!d.online()) return@route obj("refreshed" to false, "updated" to false, "reason" to "device_offline")
        sim["last_synced_at"] = iso(now)
        obj(
            "refreshed" to true, "updated" to true,
            "sim" to sim + obj("month_use_flow_mb" to sim["data_used_mb"], "month_remain_flow_mb" to sim["data_remaining_mb"]),
        )
    }
    settingsRoutes()
    policyRoutes()
    accountDeviceRoutes()
}

private fun BackendStandIn.settingsRoutes() {
    fun writable(c: Call): Obj = dev(c).also { requireControl(it) }

    fun orientation(d: Obj): Obj {
        val status = d.sync("video_rotation")
        val desired = d.sub("settings")["video_rotation"] ?: 0L
        return obj(
            "device_id" to d["device_id"], "video_rotation" to desired, "desired_video_rotation" to desired,
            "reported_video_rotation" to (d.reported("video_rotation") ?: 0L), "video_rotation_status" to status,
            "rotation_applied_by" to "player", "sync_status" to status, "supported_rotations" to listOf(0, 180), "accepted" to true,
        )
    }
    route("GET api/app/devices/{id}/video-orientation") { c -> orientation(dev(c)) }
    route("PATCH api/app/devices/{id}/video-orientation") { c ->
        val d = writable(c)
        val rotation = c.n("video_rotation")
        if (rotation !in listOf(0L, 180L)) fail(400, "invalid_body")
        d.desire("video_rotation", rotation)
        orientation(d)
    }

    fun arming(d: Obj) = obj(
        "device_id" to d["device_id"], "arming_mode" to d.sub("settings")["arming_mode"], "supported_modes" to ARMING_MODES,
        "gates" to "realtime_event_push", "recording_unaffected" to true, "device_health_alerts_exempt" to true,
        "updated_at" to d.sub("settings")["arming_updated_at"],
    )
    route("GET api/app/devices/{id}/arming-mode") { c -> arming(dev(c)) }
    route("PUT api/app/devices/{id}/arming-mode") { c ->
        val d = writable(c)
        val mode = c.s("arming_mode")
        if (mode !in ARMING_MODES) fail(400, "invalid_arming_mode")
        d.sub("settings")["arming_mode"] = mode
        d.sub("settings")["arming_updated_at"] = iso(now)
        arming(d)
    }

    fun uploadQuality(d: Obj): Obj {
        val status = d.sync("cloud_upload_quality")
        return obj(
            "device_id" to d["device_id"], "cloud_upload_quality" to (d.sub("settings")["cloud_upload_quality"] ?: "high"),
            "reported_cloud_upload_quality" to (d.reported("cloud_upload_quality") ?: "high"), "supported" to true,
            "accepted" to true, "applies_to" to "new_uploads_only", "sync_status" to status,
        )
    }
    route("GET api/app/devices/{id}/cloud-upload-quality") { c -> uploadQuality(dev(c)) }
    route("PUT api/app/devices/{id}/cloud-upload-quality") { c ->
        val d = writable(c)
        val quality = c.s("cloud_upload_quality")
        if (quality !in listOf("high", "data_saver")) fail(400, "invalid_cloud_upload_quality")
        d.desire("cloud_upload_quality", quality)
        uploadQuality(d)
    }

    fun fallback(d: Obj): Obj {
        val status = d.sync("network_fallback_mode")
        val mode = d.sub("settings")["network_fallback_mode"] ?: "data_saver"
        return obj(
            "device_id" to d["device_id"], "network_fallback_mode" to mode, "desired_network_fallback_mode" to mode,
            "reported_network_fallback_mode" to (d.reported("network_fallback_mode") ?: "data_saver"), "sync_status" to status,
            "supported_modes" to listOf("data_saver", "event_priority"), "accepted" to true,
        )
    }
    route("GET api/app/devices/{id}/network/fallback-mode") { c -> fallback(dev(c)) }
    route("PATCH api/app/devices/{id}/network/fallback-mode") { c ->
        val d = writable(c)
        val mode = c.s("network_fallback_mode")
        if (mode !in listOf("data_saver", "event_priority")) fail(400, "invalid_body")
        d.desire("network_fallback_mode", mode)
        fallback(d)
    }

    fun presence(d: Obj): Obj {
        val supported = "persistent_signaling" in d.caps()
        val status = d.sync("signaling_presence")
        return obj(
            "device_id" to d["device_id"], "mode" to (d.sub("settings")["signaling_presence"] ?: "on_demand"),
            "effective_mode" to (d.reported("signaling_presence") ?: "on_demand"), "supported" to supported,
            "sync_status" to if (supported) status else "unknown", "accepted" to true,
        )
    }
    route("GET api/app/devices/{id}/signaling-presence") { c -> presence(dev(c)) }
    route("PUT api/app/devices/{id}/signaling-presence") { c ->
        val d = writable(c)
        val mode = c.body["signaling_presence"].asObj()?.str("mode")
        if (mode !in listOf("persistent", "on_demand")) fail(400, "invalid_body")
        requireCap(d, "persistent_signaling")
        d.desire("signaling_presence", mode)
        presence(d)
    }

    route("GET api/app/devices/{id}/localization") { c -> localization(dev(c)) }
    route("PUT api/app/devices/{id}/localization") { c ->
        val d = writable(c)
        val tz = c.s("timezone_iana")?.takeIf { zone(it) != null } ?: fail(400, "invalid_timezone")
        d.desire("timezone_iana", tz)
        localization(d)
    }
    route("PUT api/app/devices/{id}/osd") { c ->
        val d = writable(c)
        requireCap(d, "osd_layout")
        val layout = OSD_KEYS.associateWithTo(LinkedHashMap<String, Any?>()) { k -> c.body[k] ?: fail(400, "invalid_body") }
        val shown = listOf("time", "name", "logo").filter { layout["${it}_enabled"] == true }.map { layout["${it}_position"] }
        if (OSD_KEYS.filter { it.endsWith("position") }.any { layout[it] !in POSITIONS } || shown.size != shown.toSet().size) {
            fail(400, "invalid_body")
        }
        d.desire("osd", layout)
        osd(d) + obj("firmware_write" to "queued")
    }

    fun voice(d: Obj): Obj {
        val status = d.sync("voice_prompt_voice")
        return obj(
            "accepted" to true, "device_id" to d["device_id"], "voice_prompt_voice" to (d.sub("settings")["voice_prompt_voice"] ?: "female"),
            "reported_voice_prompt_voice" to (d.reported("voice_prompt_voice") ?: "female"), "supported" to true, "sync_status" to status,
        )
    }
    route("GET api/app/devices/{id}/voice-prompt") { c -> voice(dev(c)) }
    route("PUT api/app/devices/{id}/voice-prompt") { c ->
        val d = writable(c)
        val v = c.s("voice_prompt_voice")
        if (v !in listOf("female", "male")) fail(400, "invalid_body")
        d.desire("voice_prompt_voice", v)
        voice(d)
    }
    route("GET api/app/devices/{id}/all-motion-events") { c -> obj("supported" to ("sd_playback" in dev(c).caps())) }
}

private fun defaultOsd(): Obj = obj(
    "time_enabled" to true, "time_position" to "top-left", "name_enabled" to true,
    "name_position" to "bottom-left", "logo_enabled" to false, "logo_position" to "top-right",
)

private fun BackendStandIn.osd(d: Obj): Obj {
    val s = d.sub("settings")
    val status = d.sync("osd")
    val desired = s["osd"].asObj() ?: defaultOsd()
    val reported = d.reported("osd").asObj() ?: defaultOsd()
    val visible = obj("time" to null, "name" to null, "logo" to null)
    for (k in visible.keys) visible[k] = if (reported["${k}_enabled"] == true) reported["${k}_position"] else "off"
    return obj(
        "osd" to OSD_KEYS.associateWith { k -> obj("desired" to desired[k], "reported" to reported[k], "sync_status" to status) },
        "osd_defaults" to defaultOsd(), "osd_status" to status, "osd_last_error" to null,
        "osd_visibility" to obj("main" to visible, "sub" to visible),
    )
}

private fun BackendStandIn.localization(d: Obj): Map<String, Any?> {
    val status = d.sync("timezone_iana")
    val tz = d.sub("settings").str("timezone_iana")
    fun posix(id: Any?) = zone(id as? String)?.rules?.getStandardOffset(now)?.totalSeconds?.let { "UTC${-it / 3600}" }
    return obj(
        "device_id" to d["device_id"], "namespace" to "localization", "timezone_iana" to tz, "timezone_source" to "user",
        "suggested_timezone" to (tz ?: machineZone()), "suggested_timezone_source" to "ip",
        "suggested_timezone_selectable" to true, "suggested_timezone_needs_confirmation" to false, "timezone_mismatch" to false,
        "timezone_posix" to obj("desired" to posix(tz), "reported" to posix(d.reported("timezone_iana")), "sync_status" to status),
        "device_name" to obj("desired" to d["display_name"], "reported" to d["display_name"], "sync_status" to "in_sync"),
        "device_not_provisioned" to false, "selectable_timezones" to store.timezones,
    ) + osd(d)
}

/** The zone the service would suggest for a camera without one, from its address: this machine's, as the list names it. */
private fun BackendStandIn.machineZone(): String = ZoneId.systemDefault().let { here ->
    store.timezones.map { it["iana"] as String }.firstOrNull { zone(it)?.rules == here.rules } ?: here.id
}

/** Recording policy, timelapse and detection zones: the shadow-style settings with desired and reported halves. */
private fun BackendStandIn.policyRoutes() {
    fun policy(d: Obj): Obj = d.sub("settings").getOrPut("recording_policy") {
        obj(
            "schema_version" to 1L,
            "power_mode" to obj(
                "mode" to (d.sub("telemetry")["power_mode"] ?: "power_saver_aov"),
                "low_battery_fallback" to obj("enabled" to true, "threshold_percent" to 20L, "fallback_mode" to "power_saver_aov"),
            ),
            "aov" to obj("idle_fps" to 1.0, "active_fps" to 15L, "quality_profile" to "standard", "active_hold_seconds" to 10L),
            "schedule" to obj("timezone" to "device_local", "sleep_windows" to emptyList<Any>()),
        )
    }.asObj()!!
    fun shadow(d: Obj, key: String, name: String, desired: Obj): Obj {
        val status = d.sync(key)
        return obj(
            "sync_status" to status, "device_id" to d["device_id"], "namespace" to name, "shadow_name" to name,
            "desired" to desired, "reported" to (d.reported(key) ?: desired), "shadow_version" to (d.sub("settings")["_version_$key"] ?: 1L),
            "accepted" to true,
        )
    }
    fun bump(d: Obj, key: String) { d.sub("settings")["_version_$key"] = ((d.sub("settings")["_version_$key"] as? Long) ?: 1L) + 1 }

    route("GET api/app/devices/{id}/recording-policy") { c -> val d = dev(c); shadow(d, "recording_policy", "recording_policy", policy(d)) }
    route("PUT api/app/devices/{id}/recording-policy") { c ->
        val d = dev(c)
        requireControl(d)
        val pm = c.body["power_mode"].asObj() ?: fail(400, "invalid_body")
        val fb = pm["low_battery_fallback"].asObj() ?: fail(400, "invalid_body")
        val aov = c.body["aov"].asObj() ?: fail(400, "invalid_body")
        val schedule = c.body["schedule"].asObj() ?: fail(400, "invalid_body")
        val windows = (schedule["sleep_windows"] as? List<*>)?.map { it.asObj() ?: fail(400, "invalid_body") } ?: fail(400, "invalid_body")
        val valid = pm["mode"] in listOf("full_aov", "power_saver_aov", "event_only_fallback", "sleep") &&
            fb["enabled"] is Boolean && (fb.num("threshold_percent") ?: -1) in 10..80 && fb["fallback_mode"] == "power_saver_aov" &&
            aov["quality_profile"] in listOf("standard", "data_saver", "high_quality") && windows.size <= 4 &&
            windows.all { w -> w["mode"] in listOf("sleep", "power_saver_aov") && (w["days"] as? List<*>)?.isNotEmpty() == true }
        if (!valid) fail(400, "invalid_body")
        if (pm["mode"] == "full_aov" && !planActive(d)) fail(403, "entitlement_required")
        d.desire("recording_policy", obj("schema_version" to 1L) + c.body.filterKeys { it in listOf("power_mode", "aov", "schedule") })
        bump(d, "recording_policy")
        d.sub("telemetry")["power_mode"] = pm["mode"]
        shadow(d, "recording_policy", "recording_policy", policy(d))
    }

    fun timelapse(d: Obj): Obj {
        if (!planActive(d)) fail(403, "entitlement_required")
        val t = d.sub("settings").sub("timelapse")
        val defaults = obj("schema_version" to 1L, "enabled" to false, "interval_s" to 600L, "daily_window" to obj("start" to "07:00", "end" to "19:00"), "resolution" to "4k", "upload_profile" to "wifi_first")
        defaults.forEach { (k, v) -> t.putIfAbsent(k, v) }
        return t
    }
    route("GET api/app/devices/{id}/timelapse/config") { c -> val d = dev(c); shadow(d, "timelapse", "timelapse", timelapse(d)) }
    route("PUT api/app/devices/{id}/timelapse/config") { c ->
        val d = dev(c)
        requireControl(d)
        timelapse(d)
        val interval = c.n("interval_s") ?: fail(400, "invalid_body")
        if (c.b("enabled") == null || interval !in 60..21600 || c.s("upload_profile") !in listOf("wifi_first", "cellular_allowed")) fail(400, "invalid_body")
        if ((c.s("resolution") ?: "4k") != "4k") fail(400, "invalid_resolution")
        val floor = if (d["cloud_access_summary"].asObj()?.get("plan_code") == "cloud_plus") 60 else 900
        if (interval < floor) fail(400, "interval_below_plan_floor")
        d.desire("timelapse", obj("schema_version" to 1L, "resolution" to "4k") + c.body.filterKeys { it in listOf("enabled", "interval_s", "daily_window", "upload_profile") })
        bump(d, "timelapse")
        shadow(d, "timelapse", "timelapse", timelapse(d))
    }
    route("GET api/app/devices/{id}/timelapse") { c ->
        val d = dev(c)
        val enabled = timelapse(d).flag("enabled")
        val today = localDate(now, store.tz(d))
        obj("device_id" to d["device_id"], "days" to (0L..6L).map { back ->
            val date = today.minusDays(back)
            val composed = enabled && back > 0
            obj("date" to date.toString(), "composed" to composed, "video_url" to "${baseUrl}media/timelapse/${d["device_id"]}/$date.mp4".takeIf { composed })
        })
    }

    fun zones(d: Obj): Obj {
        val status = d.sync("zones")
        val version = (d.sub("settings")["_version_zones"] as? Long) ?: 1L
        return obj(
            "sync_status" to status, "device_id" to d["device_id"], "shadow_name" to "detection_zones",
            "desired" to obj("schema_version" to 1L, "zones" to d.sub("settings").objs("zones")),
            "reported" to obj("applied_version" to (if (status == "in_sync") version else version - 1).toDouble(), "last_rejected_reason" to null),
            "in_sync" to (status == "in_sync"), "accepted" to true, "shadow_version" to version,
        )
    }
    route("GET api/app/devices/{id}/detection-zones") { c -> zones(dev(c)) }
    route("PUT api/app/devices/{id}/detection-zones") { c ->
        val d = dev(c)
        requireControl(d)
        requireOnline(d)
        val zones = (c.body["zones"] as? List<*>)?.map { it.asObj() ?: fail(400, "invalid_body") } ?: fail(400, "invalid_body")
        val privacy = zones.count { it["type"] == "privacy" }
        if (zones.size > 8) fail(400, "zone_count_exceeded")
        if (privacy > 4) fail(400, "privacy_zone_count_exceeded")
        if (privacy > 0 && "privacy_zones" !in d.caps()) fail(409, "privacy_zones_unsupported")
        for (z in zones) {
            val points = (z["points"] as? List<*>)?.map { it.asObj() ?: fail(400, "invalid_body") } ?: fail(400, "invalid_body")
            val valid = Regex("^[a-z0-9_]{1,32}$").matches(z.str("zone_id") ?: "") && z["enabled"] is Boolean &&
                z["type"] in listOf("motion", "privacy") && points.size in 3..12 && (z["type"] != "privacy" || points.size == 4) &&
                (z["event_types"] as? List<*>).orEmpty().all { it in ZONE_EVENT_TYPES }
            if (!valid) fail(400, "invalid_body")
            if (points.any { p -> listOf("x", "y").any { k -> (p[k] as? Number)?.toDouble()?.let { it in 0.0..1.0 } != true } }) {
                fail(400, "coordinate_out_of_range")
            }
        }
        d.desire("zones", zones.toMutableList())
        bump(d, "zones")
        zones(d)
    }
}

/** Firmware, geofence, transfer and the pairing code of a bound camera. */
private fun BackendStandIn.accountDeviceRoutes() {
    fun firmware(d: Obj): Obj {
        val f = d.sub("firmware")
        val t = d.sub("telemetry")
        f["job"].asObj()?.let { job ->
            // Each read finds the camera one step further: queued, downloading, installing, succeeded.
            when (job["state"]) {
                "queued" -> job += obj("state" to "downloading", "step" to "download", "percent" to 40L)
                "downloading" -> job += obj("state" to "installing", "step" to "install", "percent" to 85L)
                "installing" -> {
                    job += obj("state" to "succeeded", "step" to "done", "percent" to 100L)
                    t["firmware_version"] = job["target_version"]
                }
            }
            job["updated_at"] = iso(now)
        }
        val job = f["job"].asObj()
        val current = t.str("firmware_version")
        val latest = f.str("latest_version")
        val available = latest != null && latest != current
        val battery = t.num("battery_percent") ?: 100
        val blocked = when {
            !d.online() -> "device_offline"
            latest == null -> "no_artifact"
            !available -> "up_to_date"
            job != null && job["state"] in listOf("queued", "downloading", "installing") -> "update_in_progress"
            battery < 30 && !t.flag("charging") -> "battery_low"
            else -> null
        }
        return obj(
            "device_id" to d["device_id"], "current_version" to current, "current_version_reported_at" to iso(now),
            "latest_version" to latest, "update_available" to available, "update_size_bytes" to f["update_size_bytes"].takeIf { available },
            "update_notes" to f["update_notes"].takeIf { available }, "can_update" to (blocked == null), "blocked_reason" to blocked,
            "battery_percent" to battery, "min_battery_percent" to 30L, "job" to (job ?: obj("state" to "none")),
        )
    }
    route("GET api/app/devices/{id}/firmware") { c -> firmware(dev(c)) }
    route("POST api/app/devices/{id}/firmware/update") { c ->
        val d = dev(c)
        if (d["role"] != "OWNER") fail(403, "forbidden_device_role")
        val status = firmware(d)
        when (val blocked = status.str("blocked_reason")) {
            null -> Unit
            "update_in_progress" -> fail(409, "update_already_in_progress")
            "device_offline" -> fail(409, "device_offline")
            else -> fail(409, blocked)
        }
        val job = obj("state" to "queued", "job_id" to randomId("fwj_", 12), "step" to "queued", "percent" to 0L, "target_version" to status["latest_version"], "updated_at" to iso(now), "retry_attempt" to 0L)
        d.sub("firmware")["job"] = job
        Reply(202, obj("accepted" to true, "job_id" to job["job_id"], "target_version" to job["target_version"], "state" to "queued"))
    }

    fun geofence(d: Obj): Obj {
        val g = d.sub("settings").sub("geofence")
        g.putIfAbsent("enabled", false)
        g.putIfAbsent("entered_mode", "home")
        g.putIfAbsent("exited_mode", "away")
        return obj(
            "device_id" to d["device_id"], "enabled" to g["enabled"], "entered_mode" to g["entered_mode"], "exited_mode" to g["exited_mode"],
            "supported_modes" to ARMING_MODES, "supported_transitions" to listOf("entered", "exited"), "recording_unaffected" to true,
            "updated_at" to g["updated_at"],
        )
    }
    route("GET api/app/devices/{id}/geofence") { c -> geofence(dev(c)) }
    route("PUT api/app/devices/{id}/geofence") { c ->
        val d = dev(c)
        requireControl(d)
        val g = d.sub("settings").sub("geofence")
        listOf("entered_mode", "exited_mode").forEach { k -> c.s(k)?.let { if (it !in ARMING_MODES) fail(400, "invalid_geofence_config"); g[k] = it } }
        c.b("enabled")?.let { g["enabled"] = it }
        g["updated_at"] = iso(now)
        geofence(d)
    }
    route("POST api/app/devices/{id}/geofence-event") { c ->
        val d = dev(c)
        val transition = c.s("transition")
        if (transition !in listOf("entered", "exited")) fail(400, "invalid_transition")
        val g = geofence(d)
        val previous = d.sub("settings")["arming_mode"]
        val target = g[if (transition == "entered") "entered_mode" else "exited_mode"]
        val reason = when {
            g["enabled"] != true -> "geofence_link_disabled"
            previous == target -> "already_in_target_mode"
            else -> null
        }
        if (reason == null) d.sub("settings")["arming_mode"] = target
        obj(
            "device_id" to d["device_id"], "transition" to transition, "applied" to (reason == null), "arming_mode" to d.sub("settings")["arming_mode"],
            "previous_mode" to previous, "reason" to reason, "recording_unaffected" to true,
        )
    }

    fun hasDataPlan(d: Obj) = d["sim"].asObj()?.get("status") == "active"
    route("GET api/app/devices/{id}/transfer/eligibility") { c ->
        val d = dev(c)
        val owner = d["role"] == "OWNER"
        val cloud = d["cloud_plan_summary"].asObj()
        val blocker = when {
            !owner -> "device_not_owned"
            cloud?.get("source") == "device" && cloud["entitlement_type"] == "subscription" && cloud["status"] == "active" ->
                "active_cloud_subscription_requires_billing_portal"
            else -> null
        }
        val warnings = mutableListOf(obj("code" to "cloud_recordings_do_not_transfer", "message" to "Cloud recordings stay with this account."))
        if (hasDataPlan(d)) warnings.add(0, obj("code" to "cellular_plan_will_transfer_with_device", "message" to "The data plan stays with the camera."))
        obj(
            "device_id" to d["device_id"], "owner" to owner, "can_release" to (blocker == null), "binding_status" to d["binding_status"],
            "blocker_code" to blocker, "warnings" to warnings, "confirmation_required" to obj("cellular_plan_transfer" to hasDataPlan(d)),
            "transferable_data_plan_count" to d.objs("sim_packages").size.takeIf { hasDataPlan(d) },
        )
    }
    route("POST api/app/devices/{id}/transfer/release") { c ->
        val d = dev(c)
        if (d["role"] != "OWNER") fail(403, "device_not_owned")
        val cloud = d["cloud_plan_summary"].asObj()
        if (cloud?.get("source") == "device" && cloud["entitlement_type"] == "subscription" && cloud["status"] == "active") {
            fail(409, "active_cloud_subscription_requires_billing_portal")
        }
        val confirmed = c.b("confirm_cellular_plan_transfer") == true
        if (hasDataPlan(d) && !confirmed) fail(409, "cellular_plan_transfer_confirmation_required")
        store.devices.remove(d)
        store.removedDevices += obj("device_id" to d["device_id"], "display_name" to d["display_name"], "removed_at" to iso(now))
        camera.released(d)
        obj(
            "released" to true, "device_id" to d["device_id"], "binding_status" to "transfer_ready",
            "cellular_plan_transfer_confirmed" to confirmed, "transferred_data_plan_count" to if (confirmed) d.objs("sim_packages").size else 0,
        )
    }
    route("GET api/app/devices/{id}/pairing-code") { c ->
        val d = dev(c)
        if (d["role"] != "OWNER") fail(403, "device_not_owned")
        obj("device_id" to d["device_id"], "pairing_code" to d["pairing_code"])
    }
}

internal fun LocalDate.monthDays(): List<LocalDate> = (1..lengthOfMonth()).map { withDayOfMonth(it) }
