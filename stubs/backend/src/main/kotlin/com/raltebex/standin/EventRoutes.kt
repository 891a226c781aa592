// Stand-in of the service's backend, for running and testing the app: cloud events (list with its filters, detail,
// read marks, hide, share links, clips), AI search, AI reports and daily summaries (worked out from the events'
// data), and the cloud timeline with its coverage.
package com.raltebex.standin

import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.Base64

private val STOP_WORDS = setOf("a", "an", "the", "in", "at", "on", "of", "to", "with", "and", "or", "is", "was", "by", "for", "show", "me", "any")

internal fun BackendStandIn.eventJson(e: Obj): Obj {
    val d = store.device(e.str("device_id")!!)
    val plan = d != null && planActive(d)
    val ai = e["ai"].asObj()
    val shares = activeShares(e)
    val start = instant(e.str("start_time"))!!
    val retention = d?.get("cloud_access_summary").asObj()?.num("retention_days") ?: 7
    return obj(
        "event_id" to e["event_id"], "device_id" to e["device_id"], "event_type" to e["event_type"],
        "status" to if (ai != null) "classified" else "detected", "title" to e["title"],
        "summary" to ai?.get("summary_text").takeIf { d != null && aiGrant(d, "ai_summary") },
        "start_time" to e["start_time"], "end_time" to e["end_time"], "thumbnail_url" to thumbnailUrl(e),
        "video_status" to if (plan) "ready" else "none", "cloud_video_state" to if (plan) "available" else "unavailable",
        "cloud_video_is_final" to true, "video_display_rotation_needed" to (d?.sub("settings")?.get("video_rotation") == 180L),
        "media_window_authoritative" to true, "deferred" to false,
        "cloud_expires_at" to iso(start.plusSeconds(retention * 86400)).takeIf { plan }, "created_at" to e["created_at"],
        "active_share" to if (shares.isEmpty()) null else obj("active_count" to shares.size, "latest_expires_at" to shares.maxOf { it.str("expires_at")!! }),
        "metadata" to obj("duration_sec" to e["duration_sec"]), "read_at" to e["read_at"], "sd_clip_id" to e["sd_clip_id"],
        "device_removed" to store.isRemoved(e.str("device_id")),
    )
}

internal fun BackendStandIn.activeShares(e: Obj) =
    store.eventShares.filter { it["event_id"] == e["event_id"] && !it.flag("revoked") && instant(it.str("expires_at"))!!.isAfter(now) }

private fun BackendStandIn.zoneFor(deviceId: String?, tz: String?): ZoneId =
    tz?.let { zone(it) ?: fail(400, "invalid_query") } ?: deviceId?.let { store.device(it) }?.let { store.tz(it) } ?: ZoneId.of("America/New_York")

internal fun BackendStandIn.eventRoutes() {
    fun visible(c: Call): List<Obj> = store.events.filter { c.q("include_removed") == "1" || !store.isRemoved(it.str("device_id")) }
    fun event(c: Call, deviceId: String? = c.q("device_id") ?: c.s("device_id")): Obj {
        val e = visible(c).firstOrNull { it["event_id"] == c.p("eid") } ?: fail(404, "event_not_found")
        if (deviceId != null && deviceId != e["device_id"]) fail(404, "event_not_found")
        return e
    }
    fun eventDevice(e: Obj): Obj? = store.device(e.str("device_id")!!)
    fun requireVideo(e: Obj) { if (eventDevice(e)?.let { planActive(it) } != true) fail(404, "no_media_in_range") }
    fun clipName(e: Obj) = "${store.deviceName(e.str("device_id"))}-${e.str("start_time")!!.replace(":", "")}.mp4".replace(' ', '_')

    route("GET api/app/events") { c ->
        val limit = c.q("limit")?.toIntOrNull() ?: 20
        val direction = c.q("direction") ?: c.q("sort") ?: "desc"
        if (limit !in 1..50 || direction !in listOf("asc", "desc")) fail(400, "invalid_query")
        val deviceId = c.q("device_id")
        val zone = zoneFor(deviceId, c.q("tz"))
        val date = c.q("date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: fail(400, "invalid_query") }
        val types = c.q("event_type")?.split(",")
        val window = listOf(c.q("time_from"), c.q("time_to")).map { t -> t?.let { minutesOfDay(it) ?: fail(400, "invalid_query") } }
        val from = c.q("from")?.let { instant(it) ?: fail(400, "invalid_query") }
        val to = c.q("to")?.let { instant(it) ?: fail(400, "invalid_query") }
        val matching = visible(c).filter { e ->
            val start = instant(e.str("start_time"))!!
            val local = start.atZone(zone)
            val minute = local.hour * 60 + local.minute
            (deviceId == null || e["device_id"] == deviceId) && (types == null || e["event_type"] in types) &&
                (c.q("status") == null || eventJson(e)["status"] == c.q("status")) &&
                (date == null || (local.toLocalDate() == date && minute >= (window[0] ?: 0) && minute < (window[1] ?: 1440))) &&
                (from == null || !start.isBefore(from)) && (to == null || start.isBefore(to))
        }.sortedWith(compareBy({ it.str("start_time") }, { it.str("event_id") })).let { if (direction == "desc") it.reversed() else it }
        val key = { e: Obj -> "${e["start_time"]}|${e["event_id"]}" }
        val after = c.q("cursor")?.let { runCatching { String(Base64.getUrlDecoder().decode(it)) }.getOrNull() ?: fail(400, "invalid_query") }
        val rest = if (after == null) matching else matching.filter { if (direction == "desc") key(it) < after else key(it) > after }
        val pageItems = rest.take(limit)
        obj(
            "items" to pageItems.map { eventJson(it) },
            "next_cursor" to if (rest.size > limit) Base64.getUrlEncoder().withoutPadding().encodeToString(key(pageItems.last()).toByteArray()) else null,
        )
    }
    route("GET api/app/events/day-summary") { c ->
        val month = c.q("month")?.let { runCatching { YearMonth.parse(it) }.getOrNull() } ?: fail(400, "invalid_query")
        val deviceId = c.q("device_id")
        val zone = zoneFor(deviceId, c.q("tz"))
        val days = visible(c).filter { deviceId == null || it["device_id"] == deviceId }
            .map { localDate(instant(it.str("start_time"))!!, zone) }.toSet()
        obj(
            "month" to month.toString(), "device_id" to deviceId, "partial" to false, "resolved_timezone" to zone.id, "generated_at" to iso(now),
            "days" to month.atDay(1).monthDays().map { obj("date" to it.toString(), "has_events" to (it in days)) },
        )
    }
    route("GET api/app/events/shares") { c ->
        val limit = c.q("limit")?.toIntOrNull() ?: 20
        val rows = store.events.filter { activeShares(it).isNotEmpty() }.sortedByDescending { it.str("start_time") }.map { e ->
            val shares = activeShares(e)
            obj(
                "event_id" to e["event_id"], "device_id" to e["device_id"], "event_start_time" to e["start_time"], "active_count" to shares.size,
                "latest_expires_at" to shares.maxOf { it.str("expires_at")!! }, "latest_created_at" to shares.maxOf { it.str("created_at")!! },
            )
        }
        val page = page(rows, c.q("cursor"), limit) { it.str("event_id")!! }
        obj("items" to page.first, "next_cursor" to page.second)
    }
    route("POST api/app/events/batch-read") { c ->
        val items = (c.body["items"] ?: c.body["events"]) as? List<*> ?: fail(400, "invalid_body")
        val read = c.b("read", "is_read") ?: fail(400, "invalid_body")
        if (items.size > 1000) fail(400, "too_many_items")
        val results = items.map { raw ->
            val item = raw.asObj() ?: fail(400, "invalid_body")
            val deviceId = item.str("device_id")
            val clip = item.str("sd_clip_id")
            // An SD clip's read mark also marks the cloud event recorded with it, and answers with that event.
            val e = item.str("event_id")?.let { id -> store.event(id)?.takeIf { it["device_id"] == deviceId } }
                ?: clip?.let { store.events.firstOrNull { it["device_id"] == deviceId && it["sd_clip_id"] == clip } }
            if (clip != null && deviceId != null) { if (read) store.sdReadMarks += "$deviceId/$clip" else store.sdReadMarks -= "$deviceId/$clip" }
            e?.set("read_at", if (read) e["read_at"] ?: iso(now) else null)
            val status = if (e != null || (clip != null && deviceId != null)) "ok" else "not_found"
            obj("event_id" to (e?.get("event_id") ?: item["event_id"]), "device_id" to deviceId, "sd_clip_id" to clip, "status" to status, "read_at" to (if (read && status == "ok") (e?.get("read_at") ?: iso(now)) else null))
        }
        obj("results" to results, "updated_count" to results.count { it["status"] == "ok" }, "failed_count" to results.count { it["status"] != "ok" })
    }
    route("POST api/app/events/batch-delete") { c ->
        val items = (c.body["items"] ?: c.body["events"]) as? List<*> ?: fail(400, "invalid_body")
        if (items.size > 1000) fail(400, "too_many_items")
        val results = items.map { raw ->
            val item = raw.asObj() ?: fail(400, "invalid_body")
            val e = store.event(item.str("event_id") ?: "")?.takeIf { it["device_id"] == item["device_id"] }
            val status = when {
                e == null -> "not_found"
                eventDevice(e)?.get("role") == "VIEWER" -> "forbidden_device_role"
                else -> { store.events.remove(e); "deleted" }
            }
            obj("event_id" to item["event_id"], "device_id" to item["device_id"], "status" to status)
        }
        obj("results" to results, "deleted_count" to results.count { it["status"] == "deleted" }, "failed_count" to results.count { it["status"] != "deleted" })
    }
    route("GET api/app/events/{eid}") { c -> eventJson(event(c)) }
    route("DELETE api/app/events/{eid}") { c ->
        val e = event(c, c.s("device_id") ?: fail(400, "device_id_required"))
        if (eventDevice(e)?.get("role") == "VIEWER") fail(403, "forbidden_device_role")
        store.events.remove(e)
        obj("deleted" to true, "event_id" to e["event_id"], "device_id" to e["device_id"])
    }
    route("GET api/app/events/{eid}/video") { c ->
        val e = event(c)
        val plan = eventDevice(e)?.let { planActive(it) } == true
        val mp4 = e["video"] != "hls"
        obj(
            "event_id" to e["event_id"], "available" to plan, "duration_sec" to (e.num("duration_sec") ?: 3).toDouble(),
            "url" to (if (mp4) "${baseUrl}media/clip/${e["event_id"]}.mp4" else "${baseUrl}media/hls/${e["event_id"]}/index.m3u8").takeIf { plan },
            "content_type" to (if (mp4) "video/mp4" else "application/vnd.apple.mpegurl").takeIf { plan },
            "byte_size" to (if (mp4) BackendStandIn.resource("media/clip.mp4")!!.size.toLong() else null).takeIf { plan },
            "unavailable_reason" to if (plan) null else "no_cloud_video",
        )
    }
    route("PATCH api/app/events/{eid}/read") { c ->
        val e = event(c, c.s("device_id") ?: fail(400, "device_id_required"))
        if (e["read_at"] == null) e["read_at"] = iso(now)
        obj("read" to true, "event_id" to e["event_id"], "device_id" to e["device_id"], "read_at" to e["read_at"])
    }
    route("POST api/app/events/{eid}/share") { c ->
        val e = event(c, c.s("device_id") ?: fail(400, "device_id_required"))
        val days = c.n("expires_in_days") ?: fail(400, "invalid_expires_in_days")
        if (days !in 1..30) fail(400, "invalid_expires_in_days")
        requireVideo(e)
        if (limited("share", 10, 3600)) fail(429, "rate_limited")
        val token = randomId("sh_", 24)
        val share = obj("event_id" to e["event_id"], "device_id" to e["device_id"], "token" to token, "created_at" to iso(now), "expires_at" to iso(now.plusSeconds(days * 86400)))
        store.eventShares += share
        share + obj("share_url" to "${baseUrl}web/share/$token")
    }
    route("DELETE api/app/events/{eid}/share") { c ->
        val e = event(c, c.s("device_id") ?: fail(400, "device_id_required"))
        val shares = activeShares(e)
        shares.forEach { it["revoked"] = true }
        obj("revoked" to true, "event_id" to e["event_id"], "device_id" to e["device_id"], "revoked_count" to shares.size)
    }
    route("POST api/app/events/{eid}/feedback") { c ->
        val e = event(c, c.s("device_id") ?: fail(400, "device_id_required"))
        val feedback = c.s("feedback", "user_label")
        if (feedback != "false_alarm") fail(400, "invalid_feedback")
        e["feedback"] = feedback
        obj("recorded" to true, "event_id" to e["event_id"], "device_id" to e["device_id"], "feedback" to feedback)
    }
    route("POST api/app/events/{eid}/clip") { c ->
        val e = event(c, c.s("device_id") ?: fail(400, "device_id_required"))
        requireVideo(e)
        if (limited("clip", 20, 3600)) fail(429, "rate_limited")
        Reply(200, bytes = BackendStandIn.resource("media/clip.mp4"), type = "video/mp4", headers = mapOf("Content-Disposition" to "attachment; filename=\"${clipName(e)}\""))
    }
    route("POST api/app/events/{eid}/clip/url") { c ->
        val e = event(c, c.s("device_id") ?: fail(400, "device_id_required"))
        requireVideo(e)
        if (limited("clip", 20, 3600)) fail(429, "rate_limited")
        obj("event_id" to e["event_id"], "device_id" to e["device_id"], "url" to "${baseUrl}media/clip/${e["event_id"]}.mp4", "content_type" to "video/mp4", "filename" to clipName(e))
    }
    aiRoutes()
    timelineRoutes()
}

private fun minutesOfDay(hhmm: String): Int? =
    Regex("^(\\d{2}):(\\d{2})$").matchEntire(hhmm)?.destructured?.let { (h, m) -> (h.toInt() * 60 + m.toInt()).takeIf { h.toInt() <= 24 && m.toInt() < 60 } }

/** The [text] spans of each phrase found in it. */
private fun spans(text: String, phrases: List<String>): List<Obj> = phrases.mapNotNull { p ->
    text.indexOf(p, ignoreCase = true).takeIf { it >= 0 }?.let { obj("text" to text.substring(it, it + p.length), "start" to it, "end" to it + p.length) }
}

private fun BackendStandIn.aiRoutes() {
    fun search(c: Call, devices: List<Obj>): List<Obj> {
        val query = c.s("query")?.trim()
        if (query.isNullOrEmpty() || query.length > 500) fail(400, "invalid_body")
        val limit = c.n("limit") ?: 10
        if (limit !in 1..20) fail(400, "invalid_body")
        if (limited("ai_search", 60, 3600)) fail(429, "rate_limited")
        val words = query.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length > 1 && it !in STOP_WORDS }.ifEmpty { fail(400, "invalid_body") }
        val ids = devices.map { it["device_id"] }.toSet()
        return store.events.filter { it["device_id"] in ids }.mapNotNull { e ->
            val ai = e["ai"].asObj()
            val text = listOf(e["title"], e["event_type"], ai?.get("summary_text"), ai?.get("tags"), store.deviceName(e.str("device_id"))).joinToString(" ").lowercase()
            val score = words.count { text.contains(it) }.toDouble() / words.size
            if (score == 0.0) null else Triple(score, e, ai)
        }.sortedWith(compareByDescending<Triple<Double, Obj, Obj?>> { it.first }.thenByDescending { it.second.str("start_time") })
            .take(limit.toInt())
            .map { (score, e, ai) -> obj("relevance_score" to score, "match_summary" to (ai?.get("summary_text") ?: e["title"]), "event" to eventJson(e)) }
    }
    route("POST api/app/devices/{id}/ai/search") { c ->
        val d = dev(c)
        if (!aiGrant(d, "smart_search")) fail(403, "entitlement_required")
        obj("device_id" to d["device_id"], "query" to c.s("query"), "items" to search(c, listOf(d)))
    }
    route("POST api/app/ai/search") { c ->
        val devices = store.devices.filter { aiGrant(it, "smart_search") }.ifEmpty { fail(403, "entitlement_required") }
        obj("query" to c.s("query"), "searched_device_ids" to devices.map { it["device_id"] }, "items" to search(c, devices))
    }
    route("GET api/app/events/{eid}/ai-report") { c ->
        val e = store.events.firstOrNull { it["event_id"] == c.p("eid") && (c.q("device_id") == null || it["device_id"] == c.q("device_id")) } ?: fail(404, "event_not_found")
        val d = store.device(e.str("device_id")!!) ?: fail(404, "device_not_found")
        if (!aiGrant(d, "ai_summary")) fail(403, "entitlement_required")
        val ai = e["ai"].asObj()
        val reason = when {
            !planActive(d) -> "no_cloud_video"
            ai == null -> "generating"
            else -> null
        }
        val summary = ai?.str("summary_text").orEmpty()
        @Suppress("UNCHECKED_CAST")
        obj(
            "event_id" to e["event_id"], "device_id" to e["device_id"], "available" to (reason == null), "unavailable_reason" to reason,
            "report" to if (reason != null) null else obj(
                "summary_text" to summary, "event_type" to e["event_type"], "tags" to ai!!["tags"], "confidence" to ai["confidence"],
                "analyzed_at" to e["end_time"], "search_phrases" to spans(summary, (ai["phrases"] as? List<String>).orEmpty()),
            ),
        )
    }
    route("GET api/app/devices/{id}/daily-summaries") { c ->
        val d = dev(c)
        if (!aiGrant(d, "ai_summary")) fail(403, "entitlement_required")
        val limit = c.q("limit")?.toIntOrNull() ?: 7
        if (limit !in 1..31) fail(400, "invalid_query")
        val zone = store.tz(d)
        val today = localDate(now, zone)
        val (from, to) = listOf(c.q("from"), c.q("to")).map { s -> s?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: fail(400, "invalid_query") } }
        val byDay = deviceEvents(d["device_id"]).groupBy { localDate(instant(it.str("start_time"))!!, zone) }
            .filterKeys { it.isBefore(today) && (from == null || !it.isBefore(from)) && (to == null || !it.isAfter(to)) }
            .toSortedMap(reverseOrder())
        val summaries = byDay.map { (day, events) -> dailySummary(d, day, events.sortedBy { it.str("start_time") }, zone) }
        val page = page(summaries, c.q("cursor"), limit) { it.str("summary_date")!! }
        obj("items" to page.first, "next_cursor" to page.second)
    }
}

private fun BackendStandIn.dailySummary(d: Obj, day: LocalDate, events: List<Obj>, zone: ZoneId): Obj {
    val counts = events.groupingBy { it.str("event_type")!! }.eachCount()
    fun time(e: Obj) = instant(e.str("start_time"))!!.atZone(zone).toLocalTime().toString().take(5)
    val text = "${events.size} event${if (events.size == 1) "" else "s"}: " +
        counts.entries.joinToString(", ") { "${it.value} ${it.key}" } + ". First at ${time(events.first())}, last at ${time(events.last())}."
    val highlights = events.map { e ->
        obj("time" to time(e), "text" to (e["ai"].asObj()?.get("summary_text") ?: e["title"]), "eventType" to e["event_type"])
    }
    val created = day.plusDays(1).atStartOfDay(zone).toInstant()
    return obj(
        "device_id" to d["device_id"], "summary_date" to day.toString(), "timezone" to zone.id,
        "timezone_label" to store.timezones.firstOrNull { it["iana"] == zone.id }?.get("label"), "event_count" to events.size,
        "event_types" to counts, "highlights" to highlights, "summary_text" to text,
        "search_phrases" to obj(
            "summary_text" to spans(text, counts.keys.toList()),
            "highlights" to highlights.map { h -> spans(h.str("text")!!, listOf(h.str("eventType")!!) + (h.str("text")!!.split(" ").filter { it.length > 5 }.take(1))) },
        ),
        "push_sent" to true, "push_sent_at" to iso(created.plusSeconds(20 * 3600)), "created_at" to iso(created), "updated_at" to iso(created),
    )
}

private fun BackendStandIn.timelineRoutes() {
    fun entitlement(d: Obj): Obj {
        val summary = d["cloud_access_summary"].asObj()
        val days = summary?.num("retention_days") ?: 0
        return if (planActive(d)) {
            obj("status" to "active", "retention_days" to days, "window_start" to iso(now.minusSeconds(days * 86400)))
        } else {
            obj("status" to "none")
        }
    }
    route("GET api/devices/{id}/timeline") { c ->
        val d = dev(c)
        val date = c.q("date") ?: fail(400, "missing_query")
        val tz = c.q("tz") ?: d.sub("settings").str("timezone_iana") ?: fail(400, "device_timezone_unset")
        val zone = zone(tz) ?: fail(400, "invalid_query")
        val day = runCatching { LocalDate.parse(date) }.getOrNull() ?: fail(400, "invalid_timestamp")
        val start = day.atStartOfDay(zone).toInstant()
        val end = day.plusDays(1).atStartOfDay(zone).toInstant()
        val ent = entitlement(d)
        val ranges = if (ent["status"] != "active") emptyList() else deviceEvents(d["device_id"]).filter {
            val s = instant(it.str("start_time"))!!
            !s.isBefore(start) && s.isBefore(end)
        }.sortedBy { it.str("start_time") }.map { obj("start" to it["start_time"], "end" to it["end_time"], "event_id" to it["event_id"]) }
        obj(
            "device_id" to d["device_id"], "from" to iso(start), "to" to iso(end), "effective_from" to iso(start),
            "effective_to" to iso(minOf(end, now)), "ranges" to ranges, "truncated" to false, "entitlement" to ent,
            "generated_at" to iso(now), "resolved_timezone" to zone.id,
        )
    }
    route("GET api/devices/{id}/coverage-summary") { c ->
        val d = dev(c)
        val starts = c.q("starts")?.split(",") ?: fail(400, "missing_query")
        if (starts.size > 31) fail(400, "too_many_days")
        val active = planActive(d)
        val times = deviceEvents(d["device_id"]).map { instant(it.str("start_time"))!! }
        obj(
            "device_id" to d["device_id"], "partial" to false, "generated_at" to iso(now),
            "days" to starts.map { s ->
                val from: Instant = instant(s) ?: fail(400, "invalid_timestamp")
                obj("start" to s, "has_recording" to (active && times.any { !it.isBefore(from) && it.isBefore(from.plusSeconds(86400)) }))
            },
        )
    }
}
