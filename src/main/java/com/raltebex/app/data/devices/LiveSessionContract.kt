/*
 * Holds the fixed values shared with the device live-session endpoints: URL path templates, a
 * query key, a capability name, the accepted-status code, session status strings, start-command
 * outcomes, error codes and failure reasons. Two sets group the status strings so callers can test
 * membership instead of comparing each value.
 */
package com.raltebex.app.data.devices

internal object LiveSessionContract {
    /**
     * Each path carries a {device_id} placeholder that is filled with the device being addressed.
     */
    const val PATH_WEBRTC = "api/devices/{device_id}/webrtc"
    const val PATH_LIVE_START = "api/devices/{device_id}/live/start"
    const val PATH_LIVE_STATUS = "api/devices/{device_id}/live/status"
    const val PATH_LIVE_STOP = "api/devices/{device_id}/live/stop"

    const val QUERY_SESSION_ID = "session_id"

    const val CAPABILITY_LIVE_VIEW = "live_view"

    /**
     * HTTP 202 Accepted.
     */
    const val HTTP_ACCEPTED = 202

    const val STATUS_IDLE = "idle"
    const val STATUS_STARTING = "starting"
    const val STATUS_ACTIVE = "active"
    const val STATUS_STOPPING = "stopping"
    const val STATUS_STOPPED = "stopped"
    const val STATUS_FAILED = "failed"
    const val STATUS_TIMED_OUT = "timed_out"

    const val START_COMMAND_ACCEPTED = "ACCEPTED"
    const val START_COMMAND_SUCCEEDED = "SUCCEEDED"

    /**
     * Starting, active and stopping are left out, so idle counts as an ended session just like
     * stopped, failed and timed out.
     */
    val TERMINAL_STATUSES = setOf(STATUS_IDLE, STATUS_STOPPED, STATUS_FAILED, STATUS_TIMED_OUT)
    /**
     * Holds all seven status values, terminal and in-progress alike.
     */
    val STATUSES = setOf(
        STATUS_IDLE, STATUS_STARTING, STATUS_ACTIVE, STATUS_STOPPING,
        STATUS_STOPPED, STATUS_FAILED, STATUS_TIMED_OUT,
    )

    const val SESSION_TOKEN_MAX_LENGTH = 64

    const val ERROR_CREDENTIAL_NOT_CONFIGURED = "credential_not_configured"
    const val ERROR_FORBIDDEN_DEVICE_ROLE = "forbidden_device_role"
    const val ERROR_DEVICE_NOT_PROVISIONED = "device_not_provisioned"
    const val ERROR_KVS_THROTTLED = "kvs_throttled"
    const val ERROR_LIVE_SESSION_BUSY = "live_session_busy"
    const val ERROR_INVALID_SESSION_HINT = "invalid_session_hint"
    const val ERROR_INVALID_SESSION_ID = "invalid_session_id"
    const val ERROR_NO_ACTIVE_LIVE_SESSION = "no_active_live_session"
    const val ERROR_SIGNALING_ERROR = "signaling_error"

    const val FAIL_REASON_PLAYBACK_BUSY = "playback_busy"
    const val FAIL_REASON_SESSION_EXPIRED = "session_expired"
}
