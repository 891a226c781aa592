/*
 * Holds the string constants for the app device endpoints: relative path templates whose
 * {device_id} segment matches PARAM_DEVICE_ID, plus the role, binding-status, online-state,
 * network-transition, cloud-summary-source, error-code and capability-token values. Roles and
 * online states are upper case, while the other value groups are lower case, so any exact string
 * comparison against them must keep that case.
 */
package com.raltebex.app.data.devices

/**
 * Contract constants for the app device endpoints.
 */
object DevicesContract {
    // Path tokens.
    const val PATH_DEVICES = "api/app/devices"
    /**
     * The {device_id} segment here and in the next path spells the same name as PARAM_DEVICE_ID,
     * so the three must change together.
     */
    const val PATH_DEVICE_DETAIL = "api/app/devices/{device_id}"
    const val PATH_DEVICE_SIM_USAGE_REFRESH = "api/app/devices/{device_id}/sim/usage/refresh"

    // Home screen path.
    const val PATH_HOME = "api/app/home"

    // Path placeholder.
    const val PARAM_DEVICE_ID = "device_id"

    // Ownership roles.
    const val ROLE_OWNER = "OWNER"
    const val ROLE_PENDING_OWNER = "PENDING_OWNER"
    const val ROLE_MEMBER = "MEMBER"
    const val ROLE_VIEWER = "VIEWER"

    const val BINDING_STATUS_PENDING = "pending"
    const val BINDING_STATUS_CLAIM_PENDING = "claim_pending"
    const val BINDING_STATUS_TRANSFER_READY = "transfer_ready"
    const val BINDING_STATUS_ACTIVE = "active"

    const val ONLINE_STATE_ONLINE = "ONLINE"
    const val ONLINE_STATE_OFFLINE = "OFFLINE"
    const val ONLINE_STATE_UNKNOWN = "UNKNOWN"

    // Network transition states.
    const val NETWORK_TRANSITION_IDLE = "idle"
    const val NETWORK_TRANSITION_SWITCHING = "switching"
    const val NETWORK_TRANSITION_SUCCEEDED = "succeeded"
    const val NETWORK_TRANSITION_FAILED = "failed"

    // Cloud summary sources.
    const val CLOUD_SUMMARY_SOURCE_DEVICE = "device"
    const val CLOUD_SUMMARY_SOURCE_USER = "user"

    const val POWER_SOURCE_SOLAR = "solar"

    // Rename field and its length limit.
    const val FIELD_DISPLAY_NAME = "display_name"
    /**
     * Limit of 60 for the display_name field; ERROR_DISPLAY_NAME_TOO_LONG is the error code named
     * for the same field.
     */
    const val DISPLAY_NAME_MAX_LENGTH = 60

    // Error codes.
    const val ERROR_UNAUTHORIZED = "unauthorized"
    const val ERROR_DEVICE_NOT_FOUND = "device_not_found"
    const val ERROR_INVALID_BODY = "invalid_body"
    const val ERROR_DISPLAY_NAME_TOO_LONG = "display_name_too_long"

    // Individual capability tokens.
    const val CAPABILITY_OSD_LAYOUT = "osd_layout"
    /**
     * These single tokens also appear as literals in CAPABILITY_TOKENS, so renaming one here means
     * editing the set too, or the set stops containing it.
     */
    const val CAPABILITY_SD_FORMAT = "sd_format"
    const val CAPABILITY_SD_PLAYBACK = "sd_playback"

    // Capability tokens known to the app.
    val CAPABILITY_TOKENS: Set<String> =
        setOf(
            "auto_tracking",
            "battery_heater",
            "camera_settings",
            "live_view",
            "network_commissioning",
            "network_switch",
            "osd_layout",
            "persistent_signaling",
            "privacy_zones",
            "ptz",
            "ptz_presets",
            "sd_clip_delete",
            "sd_download_cancel",
            "sd_download_stream_select",
            "sd_event_playback",
            "sd_format",
            "sd_playback",
            "sd_playback_direction",
            "sd_playback_stop_terminal",
            "siren",
            "snapshot",
            "spotlight",
            "two_way_talk",
            "wifi_reset",
        )
}
