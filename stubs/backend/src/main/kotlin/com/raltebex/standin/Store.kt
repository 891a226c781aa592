// Stand-in of the service's backend, for running and testing the app: JSON helpers and the in-memory state,
// seeded from standin/seed.json and changed by the requests.
package com.raltebex.standin

import com.squareup.moshi.Moshi
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

typealias Obj = MutableMap<String, Any?>

internal object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    fun parse(text: String): Any? = if (text.isBlank()) null else norm(adapter.fromJson(text))

    fun write(value: Any?): String = adapter.toJson(value)

    // Moshi reads every number as a Double; whole numbers go back to Long so they are written without ".0".
    private fun norm(v: Any?): Any? = when (v) {
        is Double -> if (v % 1.0 == 0.0 && Math.abs(v) < 1e15) v.toLong() else v
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to norm(it.value) }
        is List<*> -> v.mapTo(ArrayList()) { norm(it) }
        else -> v
    }
}

fun obj(vararg pairs: Pair<String, Any?>): Obj = linkedMapOf(*pairs)

@Suppress("UNCHECKED_CAST")
internal fun Any?.asObj(): Obj? = this as? Obj

@Suppress("UNCHECKED_CAST")
internal fun Obj.objs(key: String): MutableList<Obj> = getOrPut(key) { mutableListOf<Obj>() } as MutableList<Obj>

internal fun Obj.sub(key: String): Obj = getOrPut(key) { linkedMapOf<String, Any?>() }.asObj()!!

internal fun Obj.str(key: String): String? = this[key] as? String

internal fun Obj.num(key: String): Long? = (this[key] as? Number)?.toLong()

internal fun Obj.flag(key: String): Boolean = this[key] == true

/** A deep copy, so a seeded template can be handed out more than once. */
@Suppress("UNCHECKED_CAST")
internal fun <T> copyOf(v: T): T = when (v) {
    is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to copyOf(it.value) } as T
    is List<*> -> v.mapTo(ArrayList()) { copyOf(it) } as T
    else -> v
}

internal fun iso(i: Instant): String = i.truncatedTo(ChronoUnit.SECONDS).toString()

internal fun instant(s: String?): Instant? = s?.let { runCatching { Instant.parse(it) }.getOrNull() }

internal fun zone(id: String?): ZoneId? = id?.let { runCatching { ZoneId.of(it) }.getOrNull() }

internal fun localDate(i: Instant, z: ZoneId): LocalDate = i.atZone(z).toLocalDate()

private val random = SecureRandom()

internal fun randomId(prefix: String, length: Int = 20): String {
    val chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    return prefix + (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")
}

/** The whole in-memory state. Every access happens under the server's lock. */
internal class Store(seedText: String, val now: () -> Instant = Instant::now) {
    private val seed: Obj = materialize(Json.parse(seedText), now()).asObj()!!
    val account: Obj = seed.sub("account")
    var accountDeleted = false
    val subscription: Obj = seed.sub("subscription")
    val plans: MutableList<Obj> = seed.objs("plans")
    val cellularPlans: MutableList<Obj> = seed.objs("cellular_data_plans")
    val devices: MutableList<Obj> = seed.objs("devices")
    val removedDevices: MutableList<Obj> = seed.objs("removed_devices")
    val incomingInvites: MutableList<Obj> = seed.objs("incoming_invites")
    val sharedAccess: Obj = seed.sub("shared_access")
    val events: MutableList<Obj> = seed.objs("events")
    val notifications: MutableList<Obj> = seed.objs("notifications")
    val notificationPrefs: Obj = seed.sub("notification_preferences")
    val quietHours: Obj = seed.sub("quiet_hours")
    val pairingCameras: MutableList<Obj> = seed.objs("pairing_cameras")
    val wifiNetworks: MutableList<Obj> = seed.objs("wifi_networks")
    val timezones: List<Obj> = (seed["timezones"] as List<*>).map { val p = it as List<*>; obj("iana" to p[0], "label" to p[1]) }

    val commands = LinkedHashMap<String, Obj>()
    val eventShares = mutableListOf<Obj>()
    val pushRegistrations = LinkedHashMap<String, Obj>()
    val sdReadMarks = mutableSetOf<String>()
    val sdThumbnails = HashMap<String, Obj>()
    val sdDownloads = LinkedHashMap<String, Obj>()
    val sdDeletes = HashMap<String, Obj>()

    init {
        for (e in events) {
            val start = instant(e.str("start_time"))!!
            e["end_time"] = iso(start.plusSeconds(e.num("duration_sec") ?: 3))
            e["created_at"] = e["end_time"]
            e["read_at"] = if (e.flag("read")) e["end_time"] else null
            e.remove("read")
        }
        for (n in notifications) {
            val e = n.str("event_id")?.let { event(it) }
            if (e != null) {
                n.putIfAbsent("device_id", e["device_id"])
                n.putIfAbsent("type", e["event_type"])
                n.putIfAbsent("title", e["title"])
                n.putIfAbsent("body", e["ai"].asObj()?.get("summary_text") ?: "Tap to see the clip.")
                n.putIfAbsent("created_at", e["end_time"])
            }
            n["read_at"] = if (n.flag("read")) n["created_at"] else null
            n.remove("read")
        }
        for (d in devices) prepareDevice(d)
        for (i in incomingInvites) i.sub("device")["role"] = i["role"]
        for (c in pairingCameras) c["advertising"] = true
    }

    fun prepareDevice(d: Obj) {
        d["raltebex_device_id"] = d["device_id"]
        d.putIfAbsent("binding_status", "active")
        d.putIfAbsent("control", obj())
        d.putIfAbsent("capabilities", mutableListOf<Any?>())
        d.sub("settings")
        d.objs("sd_clips")
    }

    fun device(id: String): Obj? = devices.firstOrNull { it["device_id"] == id }

    fun event(id: String): Obj? = events.firstOrNull { it["event_id"] == id }

    fun deviceName(id: String?): String? =
        device(id ?: return null)?.str("display_name") ?: removedDevices.firstOrNull { it["device_id"] == id }?.str("display_name")

    fun isRemoved(deviceId: String?): Boolean = removedDevices.any { it["device_id"] == deviceId }

    fun tz(d: Obj): ZoneId = zone(d.sub("settings").str("timezone_iana")) ?: ZoneId.of("America/New_York")

    companion object {
        /** Replaces the relative times of the data file (see its _about) with ISO times. */
        fun materialize(v: Any?, now: Instant): Any? = when (v) {
            is Map<*, *> -> {
                val out = LinkedHashMap<String, Any?>()
                for ((k, value) in v) {
                    val key = k as String
                    when {
                        key.endsWith("_ago_min") && value is Number ->
                            out[key.removeSuffix("_ago_min")] = iso(now.minusSeconds(value.toLong() * 60))
                        key.endsWith("_in_days") && value is Number ->
                            out[key.removeSuffix("_in_days")] = iso(now.plus(value.toLong(), ChronoUnit.DAYS))
                        else -> out[key] = materialize(value, now)
                    }
                }
                out
            }
            is List<*> -> v.mapTo(ArrayList()) { materialize(it, now) }
            else -> v
        }
    }
}
