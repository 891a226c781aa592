/*
 * Wire constants for SD playback: endpoint paths, request modes, clip-query limits, stream and
 * event names, capability flags, error codes, HTTP statuses and timeouts. Other files in the
 * package read these values. For example, SdEventPlaybackRoute gates on CAPABILITY_EVENT_PLAYBACK,
 * STREAM_SUB and P2P_ALLOWS_IN_PROGRESS. That flag is false, so in-progress events are never
 * routed there.
 */
package com.raltebex.app.data.devices

object SdPlaybackContract {
    // ── Paths ───────────────────────────────────────────────────────────────────
    const val PATH_SD_SESSION = "api/devices/{device_id}/sd-playback/session"
    const val PATH_SD_SESSION_STOP = "api/devices/{device_id}/sd-playback/session/stop"
    /**
     * Both the clip query and the date-summary query post here, so the body's mode decides the
     * reply; this path sits under api/app/, unlike the session paths.
     */
    const val PATH_SD_RECORDINGS = "api/app/devices/{device_id}/sd-playback/recordings"

    // ── Modes ───────────────────────────────────────────────────────────────────
    const val MODE_DATE_SUMMARY = "date_summary"
    const val MODE_CLIPS = "clips"

    // ── Clip-query bounds ───────────────────────────────────────────────────────
    const val MAX_CLIPS_MIN = 1
    /**
     * The clip-query limits run from 1 to 32.
     */
    const val MAX_CLIPS_MAX = 32
    /**
     * Six event types are listed here; motion and timelapse also have their own constants below.
     */
    val EVENT_TYPES = setOf("motion", "person", "vehicle", "pet", "timelapse", "package")
    // Streams a clip may be played from.
    const val STREAM_MAIN = "main"
    const val STREAM_SUB = "sub"

    // ── Event types ─────────────────────────────────────────────────────────────
    const val EVENT_TYPE_MOTION = "motion"
    const val EVENT_TYPE_TIMELAPSE = "timelapse"

    // ── Capability flags ────────────────────────────────────────────────────────
    const val CAPABILITY_EVENT_PLAYBACK = "sd_event_playback"
    const val CAPABILITY_DIRECTION = "sd_playback_direction"
    const val CAPABILITY_STOP_TERMINAL = "sd_playback_stop_terminal"

    // ── Fields ──────────────────────────────────────────────────────────────────
    const val FIELD_DIRECTION = "direction"

    // ── Error codes ─────────────────────────────────────────────────────────────
    const val ERROR_DEVICE_BUSY = "device_busy"
    const val ERROR_PLAYBACK_BUSY = "playback_busy"
    const val ERROR_SD_UNAVAILABLE = "sd_unavailable"
    const val ERROR_DEVICE_NOT_PROVISIONED = "device_not_provisioned"

    // ── Pre-dispatch / dispatch errors ──────────────────────────────────────────
    const val ERROR_DEVICE_NOT_ACTIVE = "device_not_active"
    const val ERROR_DEVICE_OFFLINE = "device_offline"
    const val ERROR_COMMAND_PUBLISH_FAILED = "command_publish_failed"
    const val ERROR_COMMAND_ACK_TIMEOUT = "command_ack_timeout"
    const val ERROR_UNSUPPORTED = "unsupported"
    const val ERROR_INVALID_PARAMS = "invalid_params"
    const val ERROR_INVALID_BODY = "invalid_body"
    const val ERROR_UPSTREAM_RESULT_UNAVAILABLE = "upstream_result_unavailable"

    // ── Status codes ────────────────────────────────────────────────────────────
    const val HTTP_ACCEPTED = 202
    const val HTTP_CONFLICT = 409
    const val HTTP_GATEWAY_TIMEOUT = 504

    // ── Timeouts / validation ───────────────────────────────────────────────────
    const val WAIT_BUDGET_SECONDS = 15L
    /**
     * This is ten seconds longer than WAIT_BUDGET_SECONDS.
     */
    const val READ_TIMEOUT_SECONDS = 25L
    /**
     * The pattern is anchored, so only a whole id of 1 to 48 letters, digits, underscores or
     * hyphens matches: clip_01 passes, while clip.01 and any 49-character id fail.
     */
    const val CLIP_ID_PATTERN = "^[a-zA-Z0-9_-]{1,48}$"

    // ── P2P stream policy ───────────────────────────────────────────────────────
    /** Whether events still being recorded may be played back over P2P. */
    const val P2P_ALLOWS_IN_PROGRESS = false
}
