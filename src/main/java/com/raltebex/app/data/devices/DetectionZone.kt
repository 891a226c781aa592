/*
 * Detection zone mapped by Moshi; every field defaults to null, unlike DetectionZoneRequest, whose
 * zone_id, enabled, type and points are required.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class DetectionZone(
    @Json(name = "zone_id") val zoneId: String? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "points") val points: List<DetectionZonePoint>? = null,
    @Json(name = "event_types") val eventTypes: List<String>? = null,
)
