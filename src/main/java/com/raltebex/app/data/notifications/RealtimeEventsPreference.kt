/*
 * Realtime event notification preferences decoded from the server; every field is nullable, so
 * missing keys become null.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class RealtimeEventsPreference(
    @Json(name = "push_enabled") val pushEnabled: Boolean? = null,
    @Json(name = "in_app_notifications_retained") val inAppNotificationsRetained: Boolean? = null,
    @Json(name = "supported_event_types") val supportedEventTypes: List<String>? = null,
    @Json(name = "event_types") val eventTypes: List<EventTypePreference>? = null,
    val devices: List<DevicePreference>? = null
)
