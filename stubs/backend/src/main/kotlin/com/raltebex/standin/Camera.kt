// Stand-in of the cameras' Bluetooth provisioning side, for running and testing the app (part of the backend
// stand-in): what the provisioning-library replacement (stubs/android, com.espressif.provisioning) talks to instead
// of a camera over BLE, plus the backend's bind-code / bind-status endpoints that learn of a binding from it.
//
// Camera API (JSON over HTTP, base <backend>/_stand-in/camera/, no token; errors {"error":"<code>"}):
//   GET  devices                 {"devices":[{"name","address","service_uuid","rssi"}]}  cameras advertising now:
//                                the new camera in pairing mode (name prefix RALTEBEX-NEXA-) and any bound camera
//                                after a Wi-Fi reset (named RALTEBEX-NEXA-<last 6 of its serial>)
//   GET  qr[?name=]              {"payload":"{\"ver\":\"v1\",\"name\":...,\"pop\":...,\"transport\":\"ble\",\"security\":\"2\",
//                                \"username\":\"wifiprov\"}","name","pop"}  the QR code printed on a new camera
//   POST connect {"name"}        {"name","connected":true}; 404 not_found when no such camera advertises
//   POST session {"name","pop"}  {"session":"<id>"} (a Security-2 session); 409 not_connected, 401 pop_mismatch
//   POST custom {"session","endpoint","data"}  data base64 both ways; endpoints:
//        raltebex-info  {}  -> {"status":"success","raltebex_device_id","serial_number"}
//        raltebex-bind  {"op":"set_bind_code","bind_code"} -> {"status":"success","raltebex_device_id"} (other op:
//                       {"status":"invalid_request"}); 404 unknown_endpoint; 404 no_session for an unknown session
//   POST wifi-scan {"session"}   {"networks":[{"ssid","rssi","auth"}]}  (auth: 0 open, 3 WPA2-PSK)
//   POST provision {"session","ssid","passphrase"}  {"result":"success"} or {"result":"failed","reason":
//                                "AUTH_FAILED"|"NETWORK_NOT_FOUND"}; on success the camera joins the network
//   POST reset-wifi {"session"}  {"ok":true}  forgets the network it was given
//   POST disconnect {"session"}  {"ok":true}
// A camera given a bind code the backend issued binds when it reaches the cloud: once it joined Wi-Fi, or at once
// over its SIM (the cellular choice); bind-status then answers active and the camera is listed online. One that
// reached the cloud too late for its code (bind-status timedout) can be reset over the cloud: POST
// api/app/devices/{id}/network/wifi-reset puts it back in pairing mode.
package com.raltebex.standin

import java.util.Base64

internal class Camera(private val backend: BackendStandIn) {
    private val store get() = backend.store
    private val connected = mutableSetOf<String>()
    private val sessions = HashMap<String, Obj>()

    private fun advertising() = store.pairingCameras.filter { it.flag("advertising") }

    private fun address(c: Obj) = "02:00:00:" + c.str("name")!!.takeLast(6).chunked(2).joinToString(":")

    private fun session(call: Call): Obj = sessions[call.s("session")] ?: fail(404, "no_session")

    /** A bound camera whose Wi-Fi was reset waits in pairing mode for new credentials. */
    fun wifiReset(d: Obj) {
        d["online_state"] = "OFFLINE"
        d["offline_reason"] = obj("code" to "wifi_reset", "message" to "Waiting for new Wi-Fi settings.", "updated_at" to iso(backend.now))
        d.sub("wifi")["connected"] = false
        store.pairingCameras.removeAll { it["device_id"] == d["device_id"] }
        store.pairingCameras += obj(
            "name" to "RALTEBEX-NEXA-" + d.str("serial_number")!!.takeLast(6), "device_id" to d["device_id"],
            "serial_number" to d["serial_number"], "pop" to d["pairing_code"], "advertising" to true, "bound" to true,
        )
    }

    /**
     * A camera not yet bound that reached the cloud (joined Wi-Fi, or over its SIM) takes a Wi-Fi reset from the account
     * that asked for its bind code: it forgets the network and waits in pairing mode again. Null for no such camera.
     */
    fun resetPending(id: String): Reply? {
        val cam = store.pairingCameras.firstOrNull { it["device_id"] == id && !it.flag("bound") && it["issued_code"] != null } ?: return null
        if (!reachable(cam)) fail(409, "device_offline")
        cam.remove("joined_ssid")
        cam["advertising"] = true
        return backend.accepted(cam, "wifi_reset")
    }

    private fun reachable(cam: Obj) = cam["joined_ssid"] != null || cam.flag("sim")

    /** A released camera can be paired again, by this account or another. */
    fun released(d: Obj) {
        store.pairingCameras.removeAll { it["device_id"] == d["device_id"] }
        val template = copyOf(d).apply { listOf("device_id", "raltebex_device_id", "serial_number", "role", "binding_status").forEach { remove(it) } }
        store.pairingCameras += obj(
            "name" to "RALTEBEX-NEXA-" + d.str("serial_number")!!.takeLast(6), "device_id" to d["device_id"], "serial_number" to d["serial_number"],
            "pop" to d["pairing_code"], "sim" to (d["runtime_sim"] != null), "device" to template, "advertising" to true,
        )
    }

    /** Binds the camera to the account when it holds the code the backend issued and can reach the cloud. */
    private fun tryBind(cam: Obj) {
        if (cam.flag("bound")) return
        val code = cam.str("bind_code") ?: return
        val expiry = instant(cam.str("code_expires_at"))
        if (code != cam["issued_code"] || expiry == null || !expiry.isAfter(backend.now)) return
        val ssid = cam.str("joined_ssid")
        if (ssid == null && !cam.flag("sim")) return
        val d = copyOf(cam.sub("device"))
        store.removedDevices.removeAll { it["device_id"] == cam["device_id"] }
        d += obj(
            "device_id" to cam["device_id"], "serial_number" to cam["serial_number"], "pairing_code" to cam["pop"], "role" to "OWNER",
            "online_state" to "ONLINE", "active_uplink" to if (ssid != null) "wifi" else "cellular", "last_seen_at" to iso(backend.now),
            "wifi" to obj("ssid_hex" to ssid?.toByteArray()?.joinToString("") { "%02x".format(it) }, "connected" to (ssid != null)),
        )
        d.sub("telemetry")["network"] = if (ssid != null) "wifi" else "lte"
        store.prepareDevice(d)
        store.devices += d
        cam["bound"] = true
        cam["advertising"] = false
    }

    fun routes() = with(backend) {
        route("GET _stand-in/camera/devices", auth = false) {
            obj("devices" to advertising().map { obj("name" to it["name"], "address" to address(it), "service_uuid" to SERVICE_UUID, "rssi" to -52) })
        }
        route("GET _stand-in/camera/qr", auth = false) { c ->
            val cam = advertising().firstOrNull { c.q("name")?.equals(it["name"]) ?: !it.flag("bound") } ?: fail(404, "not_found")
            val payload = obj("ver" to "v1", "name" to cam["name"], "pop" to cam["pop"], "transport" to "ble", "security" to "2", "username" to "wifiprov")
            obj("payload" to Json.write(payload), "name" to cam["name"], "pop" to cam["pop"])
        }
        route("POST _stand-in/camera/connect", auth = false) { c ->
            val cam = advertising().firstOrNull { it["name"] == c.s("name") } ?: fail(404, "not_found")
            connected += cam.str("name")!!
            obj("name" to cam["name"], "connected" to true, "service_uuid" to SERVICE_UUID)
        }
        route("POST _stand-in/camera/session", auth = false) { c ->
            val cam = store.pairingCameras.firstOrNull { it["name"] == c.s("name") && it.str("name") in connected } ?: fail(409, "not_connected")
            if (c.s("pop") != cam["pop"]) fail(401, "pop_mismatch")
            val id = randomId("cs_", 16)
            sessions[id] = cam
            obj("session" to id)
        }
        route("POST _stand-in/camera/custom", auth = false) { c ->
            val cam = session(c)
            val request = runCatching { Json.parse(String(Base64.getDecoder().decode(c.s("data") ?: ""))) }.getOrNull().asObj() ?: obj()
            val reply = when (c.s("endpoint")) {
                "raltebex-info" -> obj("status" to "success", "raltebex_device_id" to cam["device_id"], "serial_number" to cam["serial_number"])
                "raltebex-bind" -> if (request["op"] != "set_bind_code" || request.str("bind_code").isNullOrEmpty()) {
                    obj("status" to "invalid_request")
                } else {
                    cam["bind_code"] = request["bind_code"]
                    obj("status" to "success", "raltebex_device_id" to cam["device_id"])
                }
                else -> fail(404, "unknown_endpoint")
            }
            obj("data" to Base64.getEncoder().encodeToString(Json.write(reply).toByteArray()))
        }
        route("POST _stand-in/camera/wifi-scan", auth = false) { c ->
            session(c)
            obj("networks" to store.wifiNetworks.map { obj("ssid" to it["ssid"], "rssi" to it["rssi"], "auth" to it["auth"]) })
        }
        route("POST _stand-in/camera/provision", auth = false) { c ->
            val cam = session(c)
            val network = store.wifiNetworks.firstOrNull { it["ssid"] == c.s("ssid") }
                ?: return@route obj("result" to "failed", "reason" to "NETWORK_NOT_FOUND")
            if (network["password"] != (c.s("passphrase") ?: "")) return@route obj("result" to "failed", "reason" to "AUTH_FAILED")
            cam["joined_ssid"] = network["ssid"]
            val bound = store.device(cam.str("device_id")!!)
            if (bound != null && cam.flag("bound")) {
                // A bound camera back on Wi-Fi after a reset reports in with its new network.
                bound += obj("online_state" to "ONLINE", "active_uplink" to "wifi", "last_seen_at" to iso(now))
                bound.remove("offline_reason")
                bound["wifi"] = obj("ssid_hex" to network.str("ssid")!!.toByteArray().joinToString("") { "%02x".format(it) }, "connected" to true)
                store.pairingCameras.remove(cam)
            } else {
                tryBind(cam)
            }
            obj("result" to "success")
        }
        route("POST _stand-in/camera/reset-wifi", auth = false) { c -> session(c).remove("joined_ssid"); obj("ok" to true) }
        route("POST _stand-in/camera/disconnect", auth = false) { c ->
            sessions.remove(c.s("session"))?.let { connected -= it.str("name")!! }
            obj("ok" to true)
        }

        route("POST api/app/devices/bind-code") { c ->
            val id = c.s("device_id") ?: fail(400, "missing_fields")
            store.device(id)?.let { d ->
                if (d["role"] == "OWNER") return@route obj("bind_code" to null, "binding_status" to "active")
                fail(409, "device_already_bound")
            }
            val cam = store.pairingCameras.firstOrNull { it["device_id"] == id && !it.flag("bound") } ?: fail(404, "device_not_found")
            if (limited("bind:$id", 20, 3600)) fail(429, "rate_limited")
            cam["issued_code"] = randomId("", 8).uppercase()
            cam["code_expires_at"] = iso(now.plusSeconds(900))
            obj("bind_code" to cam["issued_code"], "expires_at" to cam["code_expires_at"], "binding_status" to "pending")
        }
        route("GET api/app/devices/{id}/bind-status") { c ->
            val id = c.p("id")
            store.pairingCameras.firstOrNull { it["device_id"] == id }?.let { tryBind(it) }
            val d = store.device(id)
            if (d != null) {
                return@route obj(
                    "device_id" to id, "binding_status" to "active", "role" to d["role"], "aws_connect_result" to "connected",
                    "message" to "Camera connected.", "request_status" to "confirmed", "resettable" to false,
                )
            }
            val cam = store.pairingCameras.firstOrNull { it["device_id"] == id } ?: fail(404, "device_not_found")
            val expired = instant(cam.str("code_expires_at"))?.isAfter(now) != true
            obj(
                "device_id" to id, "binding_status" to "pending", "bind_code_expires_at" to cam["code_expires_at"],
                "request_status" to if (expired) "timedout" else "requested", "resettable" to reachable(cam),
            )
        }
    }

    private companion object {
        const val SERVICE_UUID = "021a9004-0382-4aea-bff4-6b3f1c5adfb4"
    }
}
