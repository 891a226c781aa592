package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/**
 * One notification card. readAt is null while unread; deviceRemoved marks a card whose camera has
 * since been removed from the account.
 */
data class AppNotification(
    @Json(name = "notification_id") val notificationId: String? = null,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "event_id") val eventId: String? = null,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    @Json(name = "thumbnail_url") val thumbnailUrl: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "read_at") val readAt: String? = null,
    @Json(name = "device_removed") val deviceRemoved: Boolean? = null,
)
