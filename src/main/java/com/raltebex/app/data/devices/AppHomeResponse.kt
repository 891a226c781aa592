/*
 * Home payload of device summaries, counts and latest events, all nullable. The three counts
 * arrive as separate fields rather than being computed from devices, so they need not match
 * devices.size.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.events.AppEvent
import com.squareup.moshi.Json

data class AppHomeResponse(
    @Json(name = "devices")
    val devices: List<AppDeviceSummary>? = null,
    @Json(name = "device_count")
    val deviceCount: Int? = null,
    @Json(name = "online_device_count")
    val onlineDeviceCount: Int? = null,
    @Json(name = "unread_notification_count")
    val unreadNotificationCount: Int? = null,
    @Json(name = "latest_events")
    val latestEvents: List<AppEvent>? = null
)
