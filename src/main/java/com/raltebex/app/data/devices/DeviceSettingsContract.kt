package com.raltebex.app.data.devices

/**
 * The fixed wire contract for device-settings endpoints. Pure values, no Android dependency, so the core app logic
 * and its unit tests see the same truth.
 */
object DeviceSettingsContract {

    // ---- direction ----
    const val TARGET_UPLINK_WIFI = "wifi"
    const val TARGET_UPLINK_CELLULAR = "cellular"
    const val FIELD_TARGET_UPLINK = "target_uplink"
    const val FIELD_SETUP_TOKEN_ID = "setup_token_id"

    // ---- direction-change error/blocked codes ----
    const val ERROR_PENDING_FIRMWARE = "pending_firmware"
    const val ERROR_DEVICE_NOT_PROVISIONED = "device_not_provisioned"
    const val ERROR_DEVICE_NOT_ACTIVE = "device_not_active"
    const val ERROR_INVALID_TARGET = "invalid_target"
    /**
     * Same string as FAIL_REASON_NETWORK_BUSY, so one value can mean either outcome.
     */
    const val ERROR_NETWORK_BUSY = "network_busy"   // ALSO a network switch failure reason
    const val ERROR_DEVICE_OFFLINE = "device_offline"
    const val ERROR_COMMAND_PUBLISH_FAILED = "command_publish_failed"
    const val ERROR_SHADOW_ERROR = "shadow_error"
    const val ERROR_SETUP_TOKEN_REQUIRED = "setup_token_required"
    const val ERROR_WIFI_PASSWORD_NOT_ALLOWED = "wifi_password_not_allowed"
    const val ERROR_SETUP_TOKEN_EXPIRED = "setup_token_expired"
    const val ERROR_SETUP_TOKEN_NOT_FOUND = "setup_token_not_found"
    const val ERROR_ZONE_TRANSFORM_FAILED = "zone_transform_failed"
    const val ERROR_INVALID_ARMING_MODE = "invalid_arming_mode"
    const val ERROR_INVALID_TIMEZONE = "invalid_timezone"
    const val ERROR_INVALID_CLOUD_UPLOAD_QUALITY = "invalid_cloud_upload_quality"

    // ---- arming / event switch ----
    const val ARMING_MODE_DISARMED = "disarmed"
    const val ARMING_MODE_HOME = "home"
    const val ARMING_MODE_AWAY = "away"
    const val ARMING_GATES_REALTIME_EVENT_PUSH = "realtime_event_push"

    /**
     * Listed away, home, disarmed, which is the reverse of the declaration order above.
     */
    val ARMING_MODES: List<String> = listOf(ARMING_MODE_AWAY, ARMING_MODE_HOME, ARMING_MODE_DISARMED)

    /** The event-notification switch's ON/OFF -> the arming mode it writes. ON is `away`; OFF is `home`;
     * `disarmed` is not produced here. */
    fun armingModeForEventNotifications(on: Boolean): String = if (on) ARMING_MODE_AWAY else ARMING_MODE_HOME
    const val FIELD_ARMING_MODE = "arming_mode"
    /**
     * The reported arming mode -> the event-notification switch state: only `away` is ON. `disarmed`/`home` are OFF;
     * any other value is not a supported mode and yields null, so the caller falls back to its local default.
     */
    fun eventNotificationsOn(armingMode: String?): Boolean? = when (armingMode) {
        // Only away reads as ON. A disarmed device shows OFF, but switching ON then OFF writes
        // home, so it does not return to disarmed.
        ARMING_MODE_AWAY -> true
        ARMING_MODE_DISARMED, ARMING_MODE_HOME -> false
        else -> null
    }

    // ---- cloud upload quality / fallback ----
    const val CLOUD_UPLOAD_QUALITY_HIGH = "high"
    /**
     * Shares the string "data_saver" with FALLBACK_MODE_DATA_SAVER but belongs to the
     * cloud_upload_quality field. Keep the two constants separate.
     */
    const val CLOUD_UPLOAD_QUALITY_DATA_SAVER = "data_saver"
    val CLOUD_UPLOAD_QUALITY_VALUES: List<String> = listOf(CLOUD_UPLOAD_QUALITY_HIGH, CLOUD_UPLOAD_QUALITY_DATA_SAVER)
    const val APPLIES_TO_NEW_UPLOADS_ONLY = "new_uploads_only"
    const val FIELD_CLOUD_UPLOAD_QUALITY = "cloud_upload_quality"
    const val FIELD_NETWORK_FALLBACK_MODE = "network_fallback_mode"
    const val FALLBACK_MODE_EVENT_PRIORITY = "event_priority"
    const val FALLBACK_MODE_DATA_SAVER = "data_saver"
    const val ACTIVE_UPLINK_UNKNOWN = "unknown"

    // ---- network switch responses ----
    const val NETWORK_SWITCH_STATUS_SWITCHING = "SWITCHING"
    /**
     * The switch status above is upper-case SWITCHING, while isSwitchingInFlight compares
     * lower-case "switching" on NetworkTransition. The two are not interchangeable.
     */
    const val FAIL_REASON_NETWORK_BUSY = "network_busy"
    const val FAIL_REASON_WIFI_JOIN_FAILED = "wifi_join_failed"
    const val FAIL_REASON_CELLULAR_SWITCH_FAILED = "cellular_switch_failed"
    const val SYNC_STATUS_PENDING = "pending"
    const val SYNC_STATUS_IN_SYNC = "in_sync"
    const val SYNC_STATUS_OUT_OF_SYNC = "out_of_sync"

    // ---- video orientation ----
    const val SYNC_STATUS_DEFAULTED = "defaulted"
    /**
     * Only "player" makes playerRotationDegrees rotate the surface. "device" and every other
     * marker leave it at 0.
     */
    const val ROTATION_APPLIED_BY_PLAYER = "player"
    const val ROTATION_APPLIED_BY_DEVICE = "device"

    // ---- signaling presence ----
    const val SIGNALING_PRESENCE_SCHEMA_VERSION = 1
    const val CAPABILITY_PERSISTENT_SIGNALING = "persistent_signaling"
    const val SIGNALING_PRESENCE_PERSISTENT = "persistent"
    const val SIGNALING_PRESENCE_ON_DEMAND = "on_demand"
    const val SIGNALING_PRESENCE_SYNC_UNKNOWN = "unknown"
    val SIGNALING_PRESENCE_VALUES: List<String> = listOf(SIGNALING_PRESENCE_PERSISTENT, SIGNALING_PRESENCE_ON_DEMAND)

    // ---- voice prompt ----
    val VOICE_PROMPT_VALUES: List<String> = listOf("female", "male")

    const val FIELD_TIMEZONE_IANA = "timezone_iana"
    const val FIELD_VIDEO_ROTATION = "video_rotation"

    // ---- server-defined route paths (templates over the backend base URL) ----
    const val PATH_VIDEO_ORIENTATION = "api/app/devices/{device_id}/video-orientation"
    const val PATH_ARMING_MODE = "api/app/devices/{device_id}/arming-mode"
    const val PATH_CLOUD_UPLOAD_QUALITY = "api/app/devices/{device_id}/cloud-upload-quality"
    const val PATH_NETWORK_FALLBACK_MODE = "api/app/devices/{device_id}/network/fallback-mode"
    const val PATH_SIGNALING_PRESENCE = "api/app/devices/{device_id}/signaling-presence"
    const val PATH_LOCALIZATION = "api/app/devices/{device_id}/localization"
    const val PATH_ALL_MOTION_EVENTS = "api/app/devices/{device_id}/all-motion-events"
    const val PATH_NETWORK_SETUP_TOKEN = "api/app/devices/{device_id}/network/setup-token"
    const val PATH_NETWORK_SWITCH = "api/app/devices/{device_id}/network/switch"
    const val PATH_FACTORY_RESET_LOCAL = "api/app/devices/{device_id}/factory-reset-local"
    const val PATH_SD_CARD_FORMAT = "api/app/devices/{device_id}/sd-card/format"
    const val PATH_VOICE_PROMPT = "api/app/devices/{device_id}/voice-prompt"

    /** The rotation applied when the display-rotation capability is true. Kept as a Float so this contract has no
     * framework dependency. */
    private const val DISPLAY_ROTATION_DEGREES = 180f

    /**
     * The player surface rotation. When [objectNeedsDisplayRotation] is non-null it alone decides (`true` -> 180,
     * `false` -> 0); when it is null the orientation response decides.
     */
    fun playerRotationDegrees(
        orientation: VideoOrientationResponse?,
        objectNeedsDisplayRotation: Boolean?,
    ): Float {
        // The capability decides whenever present, overriding any orientation value.
        if (objectNeedsDisplayRotation != null) {
            // The capability overrides the orientation. For example, true with a player-applied 90
            // gives 180f, and false gives 0f.
            return if (objectNeedsDisplayRotation) DISPLAY_ROTATION_DEGREES else 0f
        }
        // The capability is unresolved: the orientation alone decides.
        return playerRotationDegrees(orientation)
    }

    /**
     * Applies `video_rotation` only when `rotation_applied_by == "player"` and a rotation is present; any other
     * marker (device-applied, defaulted, unknown or absent) never rotates the surface.
     */
    fun playerRotationDegrees(orientation: VideoOrientationResponse?): Float {
        // Held in a local val so the null check below smart-casts it for toFloat().
        val videoRotation = orientation?.videoRotation
        return when {
            // The value passes through unchecked. For example, player with 90 gives 90f, player
            // with 270 gives 270f, and device with 90 or player with null give 0f.
            orientation?.rotationAppliedBy == ROTATION_APPLIED_BY_PLAYER && videoRotation != null ->
                videoRotation.toFloat()
            else -> 0f
        }
    }

}
