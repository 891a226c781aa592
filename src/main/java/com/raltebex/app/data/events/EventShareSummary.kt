/*
 * Per-event share summary mapped from snake_case JSON, giving an active share count and the latest
 * expiry and creation times as unparsed strings.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

/**
 * Every field defaults to null when its key is absent.
 */
data class EventShareSummary(
    @Json(name = "event_id")
    val eventId: String? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "event_start_time")
    val eventStartTime: String? = null,
    @Json(name = "active_count")
    val activeCount: Int? = null,
    @Json(name = "latest_expires_at")
    val latestExpiresAt: String? = null,
    @Json(name = "latest_created_at")
    val latestCreatedAt: String? = null,
)
