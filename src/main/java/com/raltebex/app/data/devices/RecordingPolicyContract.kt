/*
 * Gathers the wire values used by the recording-policy and timelapse code: endpoint paths,
 * permitted strings for each setting, numeric bounds and named error codes. The lists group the
 * allowed values per field, so callers can check input against them or offer them as choices. None
 * of these values is enforced here; it is up to the code that uses them.
 */
package com.raltebex.app.data.devices

object RecordingPolicyContract {
    const val SCHEMA_VERSION = 1
    /**
     * These paths are written out again in the RecordingPolicyApi annotations, so both copies must
     * change together.
     */
    const val PATH_RECORDING_POLICY =
        "api/app/devices/{device_id}/recording-policy"

    const val PATH_TIMELAPSE_CONFIG =
        "api/app/devices/{device_id}/timelapse/config"

    const val POWER_MODE_FULL_AOV = "full_aov"
    const val POWER_MODE_POWER_SAVER_AOV = "power_saver_aov"
    const val POWER_MODE_EVENT_ONLY_FALLBACK = "event_only_fallback"
    const val POWER_MODE_SLEEP = "sleep"
    val POWER_MODES: List<String> = listOf(
        POWER_MODE_FULL_AOV,
        POWER_MODE_POWER_SAVER_AOV,
        POWER_MODE_EVENT_ONLY_FALLBACK,
        POWER_MODE_SLEEP,
    )

    /**
     * Holds the same string as POWER_MODE_POWER_SAVER_AOV, so comparisons against either constant
     * match.
     */
    const val LOW_BATTERY_FALLBACK_MODE_FIXED = "power_saver_aov"
    /**
     * This bound and the maximum below frame the allowed threshold range, from 10 to 80.
     */
    const val LOW_BATTERY_THRESHOLD_PERCENT_MIN = 10
    const val LOW_BATTERY_THRESHOLD_PERCENT_MAX = 80

    const val QUALITY_PROFILE_STANDARD = "standard"
    const val QUALITY_PROFILE_DATA_SAVER = "data_saver"
    const val QUALITY_PROFILE_HIGH_QUALITY = "high_quality"
    val QUALITY_PROFILES: List<String> = listOf(
        QUALITY_PROFILE_STANDARD,
        QUALITY_PROFILE_DATA_SAVER,
        QUALITY_PROFILE_HIGH_QUALITY,
    )

    /**
     * Only two of the four power modes are listed for sleep windows; full_aov and
     * event_only_fallback are left out.
     */
    val SLEEP_WINDOW_MODES: List<String> = listOf(
        POWER_MODE_SLEEP,
        POWER_MODE_POWER_SAVER_AOV,
    )

    const val SLEEP_WINDOW_MAX = 4

    const val INTERVAL_S_MIN = 60
    const val INTERVAL_S_MAX = 21600

    const val UPLOAD_PROFILE_WIFI_FIRST = "wifi_first"
    const val UPLOAD_PROFILE_CELLULAR_ALLOWED = "cellular_allowed"
    val UPLOAD_PROFILES: List<String> = listOf(
        UPLOAD_PROFILE_WIFI_FIRST,
        UPLOAD_PROFILE_CELLULAR_ALLOWED,
    )

    const val TIMELAPSE_RESOLUTION_4K = "4k"

    const val SCHEDULE_TIMEZONE_DEVICE_LOCAL = "device_local"

    const val ERROR_INTERVAL_BELOW_PLAN_FLOOR = "interval_below_plan_floor"
    const val ERROR_DEVICE_NOT_PROVISIONED = "device_not_provisioned"
    const val ERROR_SHADOW_UPDATE_FAILED = "shadow_update_failed"
    const val ERROR_ENTITLEMENT_REQUIRED = "entitlement_required"
    const val ERROR_INVALID_RESOLUTION = "invalid_resolution"
}
