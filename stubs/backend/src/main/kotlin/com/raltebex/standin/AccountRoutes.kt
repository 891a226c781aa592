// Stand-in of the service's backend, for running and testing the app: sign-in, account, push registration,
// subscriptions, shared access and notification endpoints.
package com.raltebex.standin

import java.time.LocalTime
import java.util.Base64

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val DAYS = listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
private val EVENT_TYPES = listOf("person", "vehicle", "pet", "package", "fire", "other", "camera_blocked", "zone_intrusion")

private class MagicLink(val email: String, val expires: java.time.Instant, var used: Boolean = false)

internal fun BackendStandIn.accountRoutes() {
    val links = HashMap<String, MagicLink>()

    fun signIn(): Obj {
        if (store.accountDeleted) fail(403, "account_deleted")
        return issueTokens()
    }

    fun checkPlatform(c: Call) {
        if (c.s("platform")?.let { it !in listOf("android", "ios") } == true) fail(400, "invalid_platform")
    }

    route("POST api/auth/app-token", auth = false) { c ->
        val provider = c.s("provider") ?: fail(400, "missing_fields")
        val token = c.s("identity_token") ?: fail(400, "missing_fields")
        if (provider !in listOf("google", "apple")) fail(400, "invalid_provider")
        checkPlatform(c)
        // An unsigned Google ID token: base64url(header).base64url(payload).
        val claims = runCatching {
            Json.parse(String(Base64.getUrlDecoder().decode(token.split(".")[1].trimEnd('='))))
        }.getOrNull().asObj()
        // Only the issuer and email claims are checked here, and a provider of "apple" is always
        // refused. The token's signature, audience and expiry go unchecked, whereas a verifier of
        // Google ID tokens checks all three.
        val issuer = claims?.str("iss")
        val email = claims?.str("email")
        if (provider != "google" || issuer !in listOf("https://accounts.google.com", "accounts.google.com") ||
            !email.equals(store.account.str("email"), ignoreCase = true)
        ) fail(401, "invalid_identity_token")
        signIn()
    }

    route("POST api/auth/app-magic-link", auth = false) { c ->
        val email = c.s("email")?.trim() ?: fail(400, "missing_fields")
        if (!EMAIL.matches(email)) fail(400, "invalid_email")
        if (limited("magic:${email.lowercase()}", 5, 3600)) fail(429, "temporarily_limited")
        if (email.equals(store.account.str("email"), ignoreCase = true) && !store.accountDeleted) {
            val token = randomId("ml_", 32)
            links[token] = MagicLink(email, now.plusSeconds(900))
            val url = "https://magiclink.example/app-auth?token=$token"
            lastMagicLink = obj("url" to url, "token" to token, "email" to email)
            mail("Magic link for $email: $url")
        } else {
            mail("Magic link requested for $email: no account, nothing sent")
        }
        obj("sent" to true, "email" to email, "expires_in" to 900L, "expires_at" to iso(now.plusSeconds(900)))
    }

    route("POST api/auth/app-magic-link/verify", auth = false) { c ->
        val token = c.s("magic_link_token", "token", "magicLinkToken") ?: fail(400, "missing_fields")
        checkPlatform(c)
        val link = links[token]
        if (link == null || link.used || !link.expires.isAfter(now)) fail(401, "invalid_or_expired_token")
        link.used = true
        signIn()
    }

    route("POST api/auth/app-token/refresh", auth = false) { c ->
        val token = c.s("refresh_token", "refreshToken") ?: fail(400, "missing_fields")
        if (!refreshTokens.remove(token)) fail(401, "invalid_or_expired_token")
        signIn()
    }

    route("GET api/app/me") {
        obj(
            "user_id" to store.account["user_id"], "email" to store.account["email"], "name" to store.account["name"],
            "display_name" to store.account["name"], "created_at" to store.account["created_at"], "auth_provider" to store.account["auth_provider"],
        )
    }
    route("GET api/app/account/profile") { obj("name" to store.account["name"]) }
    route("PATCH api/app/account/profile") { c ->
        val name = c.s("name")?.trim()
        if (name.isNullOrEmpty() || name.length > 80) fail(400, "invalid_body")
        store.account["name"] = name
        obj("name" to name)
    }
    route("POST api/app/account/deletion-request") { c ->
        if (c.b("confirm") != true) fail(400, "missing_fields")
        store.accountDeleted = true
        accessTokens.clear()
        refreshTokens.clear()
        obj(
            "status" to "deletion_requested", "review_state" to "pending",
            "message" to "Your account will be deleted within 30 days.", "contact_email" to "privacy@example.com",
        )
    }
    route("GET api/app/support/contact") {
        obj("support_center_url" to "${baseUrl}web/support", "url" to "${baseUrl}web/support", "email" to "support@example.com")
    }
    route("POST api/app/auth/web-handoff") { c ->
        val d = store.device(c.s("device_id") ?: fail(400, "invalid_body")) ?: fail(404, "device_not_found")
        if (d["role"] != "OWNER") fail(403, "forbidden_device_role")
        val handoff = randomId("wh_", 24)
        obj("url" to "${baseUrl}web/cellular-data?handoff=$handoff&device_id=${d["device_id"]}", "expires_at" to iso(now.plusSeconds(300)))
    }

    route("POST api/internal/push/register") { c ->
        val token = c.s("token")?.takeIf { it.isNotBlank() } ?: fail(400, "invalid_body")
        if (c.s("platform") !in listOf("android", "ios")) fail(400, "invalid_body")
        store.pushRegistrations[token] = obj(
            "token" to token, "platform" to c.s("platform"), "locale" to c.s("locale"),
            "timezone" to c.s("timezone"), "registered_at" to iso(now),
        )
        obj("success" to true)
    }
    route("DELETE api/internal/push/register") { c ->
        val token = c.s("token") ?: fail(400, "invalid_body")
        obj("success" to true, "unregistered" to (store.pushRegistrations.remove(token) != null))
    }

    route("GET api/app/subscriptions/current") {
        val s = store.subscription
        val summary = obj("source" to "user", *listOf("status", "retention_days", "expires_at", "plan_name", "plan_code").map { it to s[it] }.toTypedArray())
        obj("current" to s, "cloud_plan_summary" to summary)
    }
    route("GET api/app/subscriptions/plans") { obj("plans" to store.plans) }
    route("GET api/app/cellular-data/plans") { obj("plans" to store.cellularPlans) }
    route("GET api/app/devices/{id}/cellular-data/packages") { c ->
        val d = dev(c)
        val packages = d.objs("sim_packages")
        obj(
            "device_id" to d["device_id"], "packages" to packages,
            "summary" to obj(
                "has_pending_activation" to packages.any { it["status"] == "pending_activation" },
                "notice" to "A new package becomes active within a few minutes.",
            ),
        )
    }

    sharingRoutes()
    notificationRoutes()
}

private fun BackendStandIn.sharingRoutes() {
    val email = store.account.str("email")!!

    fun shares(deviceId: String): Obj = store.sharedAccess.sub(deviceId)
    fun owned(c: Call): Obj {
        val d = store.device(c.s("device_id") ?: fail(400, "invalid_body")) ?: fail(404, "device_not_found")
        if (d["role"] != "OWNER") fail(403, "device_not_owned")
        return d
    }
    fun incoming(c: Call): Obj {
        val token = c.s("invite_token") ?: fail(400, "invite_token_required")
        return store.incomingInvites.firstOrNull { it["invite_token"] == token }
            ?: store.sharedAccess.values.flatMap { it.asObj()!!.objs("invites") }.firstOrNull { it["invite_token"] == token }
            ?: fail(404, "invite_not_found")
    }
    fun blocked(invite: Obj): String? = when {
        invite["status"] != "PENDING" -> "invite_not_pending"
        !instant(invite.str("expires_at"))!!.isAfter(now) -> "invite_expired"
        !email.equals(invite.str("email"), ignoreCase = true) -> "invite_email_mismatch"
        else -> null
    }

    route("GET api/app/account/shared-access") {
        obj(
            "devices_shared_with_me" to store.devices.filter { it["role"] != "OWNER" }.map {
                obj(
                    "device_id" to it["device_id"], "display_name" to it["display_name"], "model" to it["model"],
                    "role" to it["role"], "status" to "ACTIVE", "owner_email" to it["owner_email"],
                    "capabilities" to it["capabilities"], "shared_at" to it["shared_at"], "accepted_at" to it["shared_at"],
                )
            },
            "devices_i_share" to store.devices.filter { it["role"] == "OWNER" }.map {
                val s = shares(it.str("device_id")!!)
                obj(
                    "device_id" to it["device_id"], "display_name" to it["display_name"], "model" to it["model"],
                    "active_members" to s.objs("members"),
                    "pending_invites" to s.objs("invites").map { i -> i.filterKeys { k -> k != "invite_token" } },
                )
            },
        )
    }
    route("POST api/app/account/shared-access/invites") { c ->
        val d = owned(c)
        val to = c.s("email")?.trim() ?: fail(400, "invalid_email")
        val role = c.s("role")
        if (role !in listOf("MEMBER", "VIEWER")) fail(400, "invalid_role")
        if (!EMAIL.matches(to)) fail(400, "invalid_email")
        if (to.equals(email, ignoreCase = true)) fail(400, "cannot_invite_self")
        val s = shares(d.str("device_id")!!)
        if (s.objs("members").any { to.equals(it.str("email"), true) }) fail(409, "already_has_access")
        val invites = s.objs("invites")
        invites.removeAll { to.equals(it.str("email"), true) }
        if (s.objs("members").size + invites.size >= 5) fail(409, "share_limit_reached")
        val token = randomId("inv_", 20)
        val invite = obj("email" to to, "role" to role, "status" to "PENDING", "invite_token" to token, "expires_at" to iso(now.plusSeconds(7 * 86400L)))
        invites += invite
        val url = "https://share.example/account/device-share-invites/$token"
        lastInviteLink = obj("url" to url, "token" to token, "email" to to)
        mail("Share invite for $to: $url")
        obj("invited" to true, "device_id" to d["device_id"], "pending_invite" to invite.filterKeys { it != "invite_token" })
    }
    route("DELETE api/app/account/shared-access/invites") { c ->
        val d = owned(c)
        if (!shares(d.str("device_id")!!).objs("invites").removeAll { c.s("email").equals(it.str("email"), true) }) {
            fail(404, "invite_not_found")
        }
        obj("revoked" to true, "device_id" to d["device_id"], "email" to c.s("email"))
    }
    route("DELETE api/app/account/shared-access/members") { c ->
        val d = owned(c)
        if (!shares(d.str("device_id")!!).objs("members").removeAll { c.s("email").equals(it.str("email"), true) }) {
            fail(404, "shared_user_not_found")
        }
        obj("removed" to true, "device_id" to d["device_id"], "email" to c.s("email"))
    }
    route("PATCH api/app/account/shared-access/members") { c ->
        val d = owned(c)
        if (c.s("role") !in listOf("MEMBER", "VIEWER")) fail(400, "invalid_role")
        val member = shares(d.str("device_id")!!).objs("members").firstOrNull { c.s("email").equals(it.str("email"), true) }
            ?: fail(404, "shared_user_not_found")
        member["role"] = c.s("role")
        obj("updated" to true, "device_id" to d["device_id"], "member" to member)
    }
    route("POST api/app/account/shared-access/invites/resolve") { c ->
        val invite = incoming(c)
        val device = invite["device"].asObj()
        val reason = blocked(invite)
        obj(
            "resolved" to true, "can_accept" to (reason == null), "blocked_reason" to reason,
            "invite" to obj(
                "device_name" to (device?.get("display_name") ?: store.deviceName(deviceOfInvite(invite))),
                "device_model" to device?.get("model"), "role" to invite["role"], "status" to invite["status"],
                "expires_at" to invite["expires_at"], "inviter_email_hint" to hint(invite.str("inviter_email") ?: email),
            ),
        )
    }
    route("POST api/app/account/shared-access/invites/accept") { c ->
        val invite = incoming(c)
        when (val reason = blocked(invite)) {
            null -> Unit
            "invite_email_mismatch" -> fail(403, if (invite["device"] == null) "cannot_accept_own_invite" else reason)
            else -> fail(409, reason)
        }
        invite["status"] = "ACCEPTED"
        val device = copyOf(invite["device"].asObj()!!)
        device["role"] = invite["role"]
        device["owner_email"] = invite["inviter_email"]
        device["shared_at"] = iso(now)
        store.prepareDevice(device)
        store.devices += device
        obj("accepted" to true, "device" to obj("device_name" to device["display_name"], "device_model" to device["model"], "role" to device["role"]))
    }
    route("POST api/app/account/shared-access/invites/decline") { c ->
        val invite = incoming(c)
        if (invite["status"] != "PENDING") fail(409, "invite_not_pending")
        invite["status"] = "DECLINED"
        obj("declined" to true)
    }
}

private fun BackendStandIn.deviceOfInvite(invite: Obj): String? =
    store.sharedAccess.entries.firstOrNull { (_, v) -> v.asObj()!!.objs("invites").any { it === invite } }?.key

private fun hint(email: String): String = email.substringBefore('@').take(2) + "***@" + email.substringAfter('@')

private fun BackendStandIn.notificationRoutes() {

    fun visible(c: Call) = store.notifications.filter { c.q("include_removed") == "1" || !store.isRemoved(it.str("device_id")) }
    fun json(n: Obj): Obj {
        val e = n.str("event_id")?.let { store.event(it) }
        return obj(
            "notification_id" to n["notification_id"], "device_id" to n["device_id"], "display_name" to store.deviceName(n.str("device_id")),
            "event_id" to n["event_id"], "type" to n["type"], "title" to n["title"], "body" to n["body"],
            "thumbnail_url" to e?.let { thumbnailUrl(it) }, "created_at" to n["created_at"], "read_at" to n["read_at"],
        )
    }

    route("GET api/app/notifications") { c ->
        val readState = c.q("read_state") ?: "all"
        if (readState !in listOf("all", "unread", "read")) fail(400, "invalid_query")
        val limit = (c.q("limit")?.toIntOrNull() ?: 20)
        if (limit !in 1..50) fail(400, "invalid_query")
        val all = visible(c).sortedByDescending { it.str("created_at") }
        val filtered = all.filter {
            (readState == "all" || (readState == "read") == (it["read_at"] != null)) && (c.q("type") == null || it["type"] == c.q("type"))
        }
        val page = page(filtered, c.q("cursor"), limit) { it.str("notification_id")!! }
        obj(
            "items" to page.first.map(::json), "unread_count" to all.count { it["read_at"] == null },
            "next_cursor" to page.second, "read_state_supported" to true,
        )
    }
    route("PATCH api/app/notifications/read-all") { c ->
        val unread = visible(c).filter { it["read_at"] == null }
        unread.forEach { it["read_at"] = iso(now) }
        obj("read_all" to true, "affected_count" to unread.size, "capped" to false)
    }
    route("PATCH api/app/notifications/{nid}/read") { c ->
        val n = store.notifications.firstOrNull { it["notification_id"] == c.p("nid") } ?: fail(404, "notification_not_found")
        if (c.s("device_id") != null && c.s("device_id") != n["device_id"]) fail(404, "notification_not_found")
        if (n["read_at"] == null) n["read_at"] = iso(now)
        obj("read" to true, "notification_id" to n["notification_id"], "read_at" to n["read_at"])
    }

    fun preferences(): Obj {
        val push = store.notificationPrefs.flag("push_enabled")
        val types = store.notificationPrefs.sub("event_types")
        val devicePrefs = store.notificationPrefs.sub("devices")
        return obj(
            "daily_summary" to store.notificationPrefs.sub("daily_summary").let { d ->
                // Sent at its minute of the day in the phone's time zone (from its push registration).
                d + obj(
                    "local_time" to d.num("local_time_minutes")?.let { "%02d:%02d".format(it / 60, it % 60) },
                    "effective_timezone" to (store.pushRegistrations.values.lastOrNull()?.str("timezone") ?: store.quietHours["timezone_iana"]),
                )
            },
            "realtime_events" to obj(
                "push_enabled" to push, "in_app_notifications_retained" to true, "supported_event_types" to types.keys.toList(),
                "event_types" to types.map { (t, on) -> obj("event_type" to t, "push_enabled" to on, "effective_push_enabled" to (push && on == true)) },
                "devices" to store.devices.map { d ->
                    val p = devicePrefs.sub(d.str("device_id")!!)
                    val muted = instant(p.str("muted_until"))?.isAfter(now) == true
                    val on = p["push_enabled"] != false
                    obj(
                        "device_id" to d["device_id"], "display_name" to d["display_name"], "push_enabled" to on,
                        "muted_until" to p["muted_until"].takeIf { muted }, "is_muted" to muted,
                        "effective_push_enabled" to (push && on && !muted),
                    )
                },
            ),
            "device_offline_alerts" to store.notificationPrefs.sub("device_offline_alerts"),
            "supported_preferences" to listOf("realtime_events", "daily_summary", "device_offline_alerts"),
        )
    }
    route("GET api/app/notifications/preferences") { preferences() }
    route("PATCH api/app/notifications/preferences") { c ->
        c.body["daily_summary"].asObj()?.let { d ->
            val minutes = d["local_time_minutes"]
            if (minutes != null && (minutes !is Long || minutes !in 0..1439)) fail(400, "invalid_body")
            d["enabled"]?.let { store.notificationPrefs.sub("daily_summary")["enabled"] = it == true }
            minutes?.let { store.notificationPrefs.sub("daily_summary")["local_time_minutes"] = it }
        }
        c.body["realtime_events"].asObj()?.let { r ->
            (r["push_enabled"] as? Boolean)?.let { store.notificationPrefs["push_enabled"] = it }
            r["event_types"].asObj()?.forEach { (t, on) ->
                if (t !in EVENT_TYPES || on !is Boolean) fail(400, "invalid_body")
                store.notificationPrefs.sub("event_types")[t] = on
            }
            (r["devices"] as? List<*>)?.forEach { item ->
                val p = item.asObj() ?: fail(400, "invalid_body")
                val id = p.str("device_id")?.takeIf { store.device(it) != null } ?: fail(404, "device_not_found")
                val target = store.notificationPrefs.sub("devices").sub(id)
                (p["push_enabled"] as? Boolean)?.let { target["push_enabled"] = it }
                // An explicit null unmutes; a missing key leaves the mute as it is.
                if (p.containsKey("muted_until")) target["muted_until"] = p.str("muted_until")?.also { instant(it) ?: fail(400, "invalid_body") }
            }
        }
        c.body["device_offline_alerts"].asObj()?.let { a ->
            listOf("push_enabled", "email_enabled").forEach { k -> (a[k] as? Boolean)?.let { store.notificationPrefs.sub("device_offline_alerts")[k] = it } }
        }
        preferences()
    }

    fun quiet(): Obj = obj(
        "enabled" to store.quietHours["enabled"], "windows" to store.quietHours["windows"],
        "timezone_iana" to store.quietHours["timezone_iana"], "max_windows" to 4,
        "suggested_timezones" to store.timezones, "timezone_required" to (store.quietHours["timezone_iana"] == null),
    )
    route("GET api/app/notifications/quiet-hours") { quiet() }
    route("PUT api/app/notifications/quiet-hours") { c ->
        val enabled = c.b("enabled") ?: fail(400, "invalid_body")
        val windows = (c.body["windows"] as? List<*>)?.map { it.asObj() ?: fail(400, "invalid_body") } ?: fail(400, "invalid_body")
        val tz = c.s("timezone_iana") ?: store.quietHours.str("timezone_iana")
        if (tz != null && zone(tz) == null) fail(400, "invalid_timezone")
        if (windows.size > 4 || (enabled && tz == null)) fail(400, "invalid_body")
        val taken = BooleanArray(7 * 1440)
        for (w in windows) {
            val start = minutes(w.str("start")) ?: fail(400, "invalid_body")
            val end = minutes(w.str("end")) ?: fail(400, "invalid_body")
            val days = (w["days"] as? List<*>)?.map { DAYS.indexOf(it) } ?: fail(400, "invalid_body")
            if (days.isEmpty() || -1 in days) fail(400, "invalid_body")
            if (start == end) fail(400, "quiet_hours_start_equals_end")
            // A window whose end is before its start runs past midnight into the next day.
            val length = if (end > start) end - start else end + 1440 - start
            for (day in days) for (m in 0 until length) {
                val slot = (day * 1440 + start + m) % taken.size
                if (taken[slot]) fail(400, "overlapping_quiet_hours")
                taken[slot] = true
            }
        }
        store.quietHours["enabled"] = enabled
        store.quietHours["windows"] = windows
        store.quietHours["timezone_iana"] = tz
        obj("accepted" to true, "enabled" to enabled, "windows" to windows, "timezone_iana" to tz, "timezone_required" to false)
    }
}

private fun minutes(hhmm: String?): Int? =
    hhmm?.let { runCatching { LocalTime.parse(it) }.getOrNull() }?.let { it.hour * 60 + it.minute }

/** One page of [items] after the item whose key is [cursor], and the cursor of the next page (null on the last). */
internal fun <T> page(items: List<T>, cursor: String?, limit: Int, key: (T) -> String): Pair<List<T>, String?> {
    val from = if (cursor == null) 0 else items.indexOfFirst { key(it) == cursor }.let { if (it < 0) fail(400, "invalid_query") else it + 1 }
    val slice = items.drop(from).take(limit)
    return slice to (if (from + limit < items.size) key(slice.last()) else null)
}
