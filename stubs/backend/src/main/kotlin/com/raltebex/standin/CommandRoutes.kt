// Stand-in of the service's backend, for running and testing the app: commands sent to a camera (PTZ, siren,
// spotlight, heater, talk, Wi-Fi reset, factory reset, SD format, network switch). Each answers 202 with a command
// id; the camera acknowledges it by the first poll of commands/{command_id}, which then reads SUCCEEDED (or FAILED
// while the command_failed fault is on).
package com.raltebex.standin

private val PTZ_ACTIONS = listOf("up", "down", "left", "right", "stop", "home", "preset_goto", "preset_set")

internal fun BackendStandIn.command(d: Obj, name: String, result: Any? = null): String {
    val id = randomId("cmd_", 16)
    store.commands[id] = obj(
        "device_id" to d["device_id"], "command_id" to id, "command" to name, "status" to "QUEUED", "terminal" to false,
        "expired" to false, "result" to result, "created_at" to iso(now), "expires_at" to iso(now.plusSeconds(120)),
    )
    return id
}

internal fun BackendStandIn.accepted(d: Obj, name: String, result: Any? = null): Reply =
    Reply(202, obj("accepted" to true, "device_id" to d["device_id"], "command_id" to command(d, name, result)))

/** A command the camera has acknowledged by now; null for an unknown id. */
internal fun BackendStandIn.polled(id: String?): Obj? {
    val cmd = store.commands[id ?: return null] ?: return null
    if (cmd["terminal"] != true) {
        val failed = faults["command_failed"] as? String
        cmd += obj("status" to if (failed == null) "SUCCEEDED" else "FAILED", "fail_reason" to failed, "terminal" to true, "acked_at" to iso(now))
    }
    return cmd
}

internal fun BackendStandIn.commandRoutes() {
    fun controllable(c: Call, cap: String? = null): Obj {
        val d = dev(c)
        requireControl(d)
        cap?.let { requireCap(d, it) }
        requireOnline(d)
        return d
    }

    route("GET api/app/devices/{id}/commands/{cid}") { c ->
        val cmd = polled(c.p("cid"))?.takeIf { it["device_id"] == c.p("id") } ?: fail(404, "command_not_found")
        cmd
    }
    route("POST api/app/devices/{id}/siren") { c ->
        val d = controllable(c, "siren")
        val on = c.b("enabled") ?: fail(400, "invalid_body")
        d.sub("control")["siren_on"] = on
        accepted(d, "siren")
    }
    route("POST api/app/devices/{id}/spotlight") { c ->
        val d = controllable(c, "spotlight")
        val on = c.b("enabled") ?: fail(400, "invalid_body")
        c.n("brightness")?.let { if (it !in 0..100) fail(400, "invalid_body") }
        d.sub("control")["spotlight_on"] = on
        accepted(d, "spotlight")
    }
    route("POST api/app/devices/{id}/battery-heater") { c ->
        val d = controllable(c, "battery_heater")
        val mode = c.s("mode")
        if (mode !in listOf("auto", "on", "off")) fail(400, "invalid_body")
        d.sub("telemetry")["heater_on"] = mode == "on" || (mode == "auto" && (d.sub("telemetry")["temperature_c"] as? Number)?.toDouble()?.let { it < 5 } == true)
        accepted(d, "battery_heater")
    }
    route("POST api/app/devices/{id}/talk-session") { c ->
        val d = controllable(c, "two_way_talk")
        if (c.s("session_action") !in listOf("start", "stop")) fail(400, "invalid_body")
        accepted(d, "talk_session", obj("session_action" to c.s("session_action")))
    }
    route("POST api/app/devices/{id}/ptz") { c ->
        val d = controllable(c, "ptz")
        val action = c.s("action")
        if (action !in PTZ_ACTIONS || (c.s("speed") ?: "normal") !in listOf("slow", "normal", "fast")) fail(400, "invalid_body")
        val presets = d.sub("settings").objs("presets")
        if (action == "preset_goto" || action == "preset_set") {
            val preset = c.s("preset_id")?.takeIf { Regex("^preset_[1-5]$").matches(it) } ?: fail(400, "invalid_body")
            requireCap(d, "ptz_presets")
            if (action == "preset_goto" && presets.none { it["preset_id"] == preset }) fail(409, "preset_not_occupied")
            if (action == "preset_set" && presets.none { it["preset_id"] == preset }) {
                presets += obj("preset_id" to preset, "name" to "Preset ${preset.last()}", "sort_order" to (presets.size + 1).toLong())
            }
        }
        accepted(d, "ptz", obj("action" to action, "preset_id" to c.s("preset_id")))
    }
    route("GET api/app/devices/{id}/ptz/presets") { c ->
        val d = dev(c)
        requireCap(d, "ptz")
        val presets = d.sub("settings").objs("presets").sortedBy { it.num("sort_order") }
        obj("max_presets" to 5L, "occupied_preset_ids" to presets.map { it["preset_id"] }, "presets" to presets)
    }
    route("PUT api/app/devices/{id}/ptz/presets/{pid}") { c ->
        val d = dev(c)
        requireControl(d)
        val preset = d.sub("settings").objs("presets").firstOrNull { it["preset_id"] == c.p("pid") } ?: fail(409, "preset_not_occupied")
        val name = c.s("name")?.trim()?.takeIf { it.isNotEmpty() && it.length <= 32 } ?: fail(400, "invalid_body")
        preset["name"] = name
        c.n("sort_order")?.let { preset["sort_order"] = it }
        preset
    }
    route("POST api/app/devices/{id}/network/wifi-reset") { c ->
        camera.resetPending(c.p("id"))?.let { return@route it }
        val d = dev(c)
        if (d["role"] != "OWNER") fail(403, "device_not_owned")
        requireCap(d, "wifi_reset")
        requireOnline(d)
        camera.wifiReset(d)
        accepted(d, "wifi_reset")
    }
    route("POST api/app/devices/{id}/factory-reset-local") { c ->
        val d = controllable(c)
        if (d["role"] != "OWNER") fail(403, "device_not_owned")
        val keep = listOf("timezone_iana", "arming_mode")
        d.sub("settings").keys.retainAll(keep)
        Reply(202, obj("accepted" to true, "command_id" to command(d, "factory_reset_local"), "device_id" to d["device_id"], "ownership_preserved" to true))
    }
    route("POST api/app/devices/{id}/sd-card/format") { c ->
        val d = controllable(c, "sd_format")
        val storage = d.sub("telemetry")["storage"].asObj() ?: fail(409, "sd_unavailable")
        storage["free_bytes"] = storage["total_bytes"]
        d.objs("sd_clips").clear()
        Reply(202, obj("accepted" to true, "command_id" to command(d, "sd_format")))
    }

    route("POST api/app/devices/{id}/network/setup-token") { c ->
        val d = controllable(c, "network_switch")
        val token = randomId("nst_", 16)
        d.sub("setup_tokens")[token] = iso(now.plusSeconds(600))
        obj("token_id" to token, "expires_at" to d.sub("setup_tokens")[token], "command_id" to command(d, "network_setup_token"), "command_published" to true)
    }
    fun checkToken(d: Obj, token: String?) {
        val expiry = d.sub("setup_tokens").str(token ?: fail(400, "setup_token_required")) ?: fail(404, "setup_token_not_found")
        if (!instant(expiry)!!.isAfter(now)) fail(410, "setup_token_expired")
    }
    route("POST api/app/devices/{id}/network/switch") { c ->
        val d = controllable(c, "network_switch")
        val target = c.s("target_uplink")
        if (target !in listOf("wifi", "cellular")) fail(400, "invalid_target")
        if (target == "wifi") checkToken(d, c.s("setup_token_id"))
        if (target == "cellular" && d["runtime_sim"] == null) fail(400, "invalid_target")
        if (d["network_transition"].asObj()?.get("status") == "switching") fail(409, "network_busy")
        if (d["active_uplink"] == target) return@route obj("accepted" to true, "device_id" to d["device_id"], "target_uplink" to target, "network_switch_status" to "ALREADY_ACTIVE")
        d["network_transition"] = obj("status" to "switching", "target_uplink" to target, "requested_at" to iso(now), "expired" to false)
        Reply(202, obj("accepted" to true, "device_id" to d["device_id"], "target_uplink" to target, "network_switch_status" to "SWITCHING", "command_id" to command(d, "network_switch")))
    }
    route("POST api/app/devices/{id}/network/fail-safe-arm") { c ->
        val d = controllable(c, "network_commissioning")
        checkToken(d, c.s("setup_token_id"))
        val expiry = c.n("expiry_s") ?: fail(400, "invalid_body")
        if (expiry !in 10..600) fail(400, "invalid_body")
        accepted(d, "network_fail_safe_arm")
    }
    route("POST api/app/devices/{id}/network/commissioning-complete") { c ->
        val d = controllable(c, "network_commissioning")
        checkToken(d, c.s("setup_token_id"))
        d.sub("setup_tokens").remove(c.s("setup_token_id"))
        accepted(d, "network_commissioning_complete")
    }
}
