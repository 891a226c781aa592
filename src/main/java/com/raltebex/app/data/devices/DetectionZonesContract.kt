/*
 * Shared limits, error code strings and zone type names for detection zones, plus one helper that
 * adjusts a point for display rotation. Coordinates use a normalized 0..1 range, so a point can be
 * placed on a frame without knowing its pixel size.
 */
package com.raltebex.app.data.devices

object DetectionZonesContract {
    const val SHADOW_NAME: String = "detection_zones"
    /**
     * The annotations in DetectionZonesApi repeat this literal instead of referencing it, so a
     * path change must be made in both places.
     */
    const val PATH_DETECTION_ZONES: String = "api/app/devices/{device_id}/detection-zones"
    const val SCHEMA_VERSION: Int = 1
    const val MAX_ZONES: Int = 8
    const val MAX_PRIVACY_ZONES: Int = 4
    const val MIN_POINTS: Int = 3
    const val MAX_POINTS: Int = 12
    /**
     * Privacy zones use exactly four points, which falls inside the MIN_POINTS..MAX_POINTS range
     * that other zones allow.
     */
    const val PRIVACY_ZONE_POINT_COUNT: Int = 4
    const val COORDINATE_MIN: Float = 0f
    const val COORDINATE_MAX: Float = 1f
    /**
     * Allows zone ids of 1 to 32 characters, each a lowercase letter, digit or underscore,
     * anchored at both ends.
     */
    const val ZONE_ID_PATTERN: String = "^[a-z0-9_]{1,32}$"

    const val ERROR_PAYLOAD_TOO_LARGE: String = "payload_too_large"
    const val ERROR_ZONE_COUNT_EXCEEDED: String = "zone_count_exceeded"
    const val ERROR_PRIVACY_ZONE_COUNT_EXCEEDED: String = "privacy_zone_count_exceeded"
    const val ERROR_PRIVACY_ZONES_UNSUPPORTED: String = "privacy_zones_unsupported"
    const val ERROR_PACKAGE_EVENT_TYPE_UNSUPPORTED: String = "package_event_type_unsupported"
    const val ERROR_PACKAGE_EVENT_TYPE_CAPABILITY_UNCONFIRMED: String = "package_event_type_capability_unconfirmed"
    const val ERROR_COORDINATE_OUT_OF_RANGE: String = "coordinate_out_of_range"
    const val ERROR_SHADOW_UPDATE_FAILED: String = "shadow_update_failed"
    const val ERROR_DEVICE_NOT_PROVISIONED: String = "device_not_provisioned"
    const val ERROR_DEVICE_OFFLINE: String = "device_offline"

    const val ZONE_TYPE_MOTION: String = "motion"
    const val ZONE_TYPE_PRIVACY: String = "privacy"
    const val CAPABILITY_PRIVACY_ZONES: String = "privacy_zones"

    val EVENT_TYPES: List<String> = listOf("motion", "person", "vehicle", "pet", "package")

    // A display rotated by 180 degrees mirrors both normalized coordinates.
    fun transformPoint(point: DetectionZonePoint, displayRotationDegrees: Float): DetectionZonePoint {
        // The float comparison is exact, so only 180f mirrors the point, while -180f or 540f
        // return it unchanged. For example, (0.2, 0.7) becomes (0.8, 0.3), and applying the helper
        // twice gives back the original point.
        return if (displayRotationDegrees == 180f) {
            DetectionZonePoint(x = 1f - point.x, y = 1f - point.y)
        } else {
            point
        }
    }
}
