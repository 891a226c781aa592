/*
 * Holds only constants and two lookup sets, with no logic of its own. The path templates keep
 * their brace placeholders, so each one has to be filled in before a request is made. The PTZ sets
 * let a caller check an action or speed string for membership. The status and error strings are
 * the exact values to compare against.
 */
package com.raltebex.app.data.devices

/**
 * The device-command contract: the endpoint paths under
 * `/api/app/devices/{device_id}/…`, the enums they take, the `command_id` parameter,
 * the status poll, and the actionable-error codes.
 */
object DeviceCommandsContract {
    // --- Endpoint paths (templates carry the {device_id}/{preset_id}/{command_id} placeholders) ---
    const val PATH_SIREN: String = "api/app/devices/{device_id}/siren"
    const val PATH_SPOTLIGHT: String = "api/app/devices/{device_id}/spotlight"
    const val PATH_TALK_SESSION: String = "api/app/devices/{device_id}/talk-session"
    const val PATH_BATTERY_HEATER: String = "api/app/devices/{device_id}/battery-heater"
    const val PATH_WIFI_RESET: String = "api/app/devices/{device_id}/network/wifi-reset"
    const val PATH_PTZ: String = "api/app/devices/{device_id}/ptz"
    /**
     * The singular preset path takes a preset_id, unlike the plural collection path below it.
     */
    const val PATH_PTZ_PRESET: String = "api/app/devices/{device_id}/ptz/presets/{preset_id}"
    const val PATH_PTZ_PRESETS: String = "api/app/devices/{device_id}/ptz/presets"
    /**
     * Needs both a device id and a command id, so it can only be polled once a command id is
     * known.
     */
    const val PATH_COMMAND_STATUS: String = "api/app/devices/{device_id}/commands/{command_id}"

    // --- Path/query parameter names ---
    const val PARAM_COMMAND_ID: String = "command_id"
    const val PARAM_PRESET_ID: String = "preset_id"

    // --- preset_id grammar (index range + charset) ---
    const val PRESET_ID_PATTERN: String = "^[a-z0-9_]{1,63}$"
    /**
     * Joining this prefix to an index from the range below gives preset_1 through preset_5. Each
     * of these is 8 characters long and uses only lowercase letters, digits and underscore, so it
     * matches PRESET_ID_PATTERN.
     */
    const val PRESET_ID_PREFIX: String = "preset_"
    const val PRESET_ID_MIN_INDEX: Int = 1
    const val PRESET_ID_MAX_INDEX: Int = 5

    // --- Status values ---
    const val COMMAND_STATUS_SUCCEEDED: String = "SUCCEEDED"
    const val COMMAND_STATUS_FAILED: String = "FAILED"

    // --- Status poll cadence: ~1 s, exponential back-off to ~3 s ---
    const val POLL_FIRST_DELAY_MS: Long = 1_000L
    const val POLL_MAX_DELAY_MS: Long = 3_000L
    /**
     * Doubling from 1000 ms gives waits of 1000 and 2000 ms. The next step, 4000 ms, is capped by
     * the 3000 ms ceiling, so every later wait stays at 3000 ms.
     */
    const val POLL_BACKOFF_FACTOR: Int = 2

    // --- Local-timer backstop: siren auto-stop ---
    const val SIREN_LOCAL_AUTO_STOP_MS: Long = 60_000L

    /**
     * Standard HTTP header; its value is either a number of seconds or an HTTP date.
     */
    const val HEADER_RETRY_AFTER: String = "Retry-After"

    // --- PTZ action / speed enums ---
    const val PTZ_ACTION_UP: String = "up"
    const val PTZ_ACTION_DOWN: String = "down"
    const val PTZ_ACTION_LEFT: String = "left"
    const val PTZ_ACTION_RIGHT: String = "right"
    const val PTZ_ACTION_STOP: String = "stop"
    const val PTZ_ACTION_HOME: String = "home"
    const val PTZ_ACTION_PRESET_GOTO: String = "preset_goto"
    const val PTZ_ACTION_PRESET_SET: String = "preset_set"
    /**
     * Contains all eight action strings above. It is a plain val because a Set cannot be a
     * compile-time const, so it is built when the object is first accessed.
     */
    val PTZ_ACTIONS: Set<String> =
        setOf(PTZ_ACTION_UP, PTZ_ACTION_DOWN, PTZ_ACTION_LEFT, PTZ_ACTION_RIGHT, PTZ_ACTION_STOP, PTZ_ACTION_HOME, PTZ_ACTION_PRESET_GOTO, PTZ_ACTION_PRESET_SET)

    const val PTZ_SPEED_SLOW: String = "slow"
    const val PTZ_SPEED_NORMAL: String = "normal"
    const val PTZ_SPEED_FAST: String = "fast"
    /**
     * Contains the three speed strings and is built the same way as PTZ_ACTIONS.
     */
    val PTZ_SPEEDS: Set<String> = setOf(PTZ_SPEED_SLOW, PTZ_SPEED_NORMAL, PTZ_SPEED_FAST)

    // --- talk-session enum ---
    const val TALK_SESSION_START: String = "start"
    const val TALK_SESSION_STOP: String = "stop"

    // --- battery-heater enum ---
    const val BATTERY_HEATER_AUTO: String = "auto"
    const val BATTERY_HEATER_ON: String = "on"
    const val BATTERY_HEATER_OFF: String = "off"
    /**
     * Resolves to "auto".
     */
    const val BATTERY_HEATER_DEFAULT: String = BATTERY_HEATER_AUTO

    // --- Advisory reason code ---
    const val ADVISORY_REASON_NIGHTVISION_HOLDS_LIGHT: String = "nightvision_holds_light"

    // --- Actionable-error codes ---
    const val ERROR_RATE_LIMITED: String = "rate_limited"
    /**
     * These codes are matched as exact, case-sensitive lowercase strings.
     */
    const val ERROR_DEVICE_OFFLINE: String = "device_offline"
    const val ERROR_FORBIDDEN_DEVICE_ROLE: String = "forbidden_device_role"
    const val ERROR_DEVICE_NOT_PROVISIONED: String = "device_not_provisioned"
    const val ERROR_DEVICE_NOT_ACTIVE: String = "device_not_active"
    const val ERROR_PRESET_OCCUPANCY_UNAVAILABLE: String = "preset_occupancy_unavailable"
    const val ERROR_PRESET_NOT_OCCUPIED: String = "preset_not_occupied"
    const val ERROR_PENDING_FIRMWARE: String = "pending_firmware"
}
