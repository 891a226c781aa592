/*
 * Update payload for realtime event preferences, where event types are a map from type name to
 * enabled flag.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class RealtimeEventsRequest(
    @Json(name = "push_enabled") val pushEnabled: Boolean? = null,
    @Json(name = "event_types") val eventTypes: Map<String, Boolean>? = null,
    val devices: List<DevicePreferenceRequest>? = null
)
