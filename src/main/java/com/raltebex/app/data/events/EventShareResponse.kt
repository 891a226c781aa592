/*
 * Share reply model mapping snake_case JSON keys such as share_url and expires_at to nullable
 * fields; the timestamps stay raw strings and are not parsed here.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventShareResponse(
    @Json(name = "share_url")
    val shareUrl: String? = null,
    val token: String? = null,
    @Json(name = "event_id")
    val eventId: String? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "expires_at")
    val expiresAt: String? = null,
    @Json(name = "created_at")
    val createdAt: String? = null,
)
