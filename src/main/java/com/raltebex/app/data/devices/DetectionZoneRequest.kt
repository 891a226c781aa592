/*
 * Detection-zone body for Moshi where every field but event_types must be given; the companion
 * factories fix the type string to a literal instead of taking it from the caller.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/** The companion factories build `type` "motion" or "privacy"; privacy zones leave `event_types` out. */
data class DetectionZoneRequest(
    @Json(name = "zone_id") val zoneId: String,
    @Json(name = "enabled") val enabled: Boolean,
    @Json(name = "type") val type: String,
    @Json(name = "points") val points: List<DetectionZonePoint>,
    @Json(name = "event_types") val eventTypes: List<String>? = null,
) {
    companion object {
        /**
         * Passes eventTypes through unchanged, so an empty list serializes as an empty array
         * rather than being left out.
         */
        fun motion(zoneId: String, enabled: Boolean, points: List<DetectionZonePoint>, eventTypes: List<String>) =
            DetectionZoneRequest(zoneId = zoneId, enabled = enabled, type = "motion", points = points, eventTypes = eventTypes)

        fun privacy(zoneId: String, enabled: Boolean, points: List<DetectionZonePoint>) =
            DetectionZoneRequest(zoneId = zoneId, enabled = enabled, type = "privacy", points = points, eventTypes = null)
    }
}
