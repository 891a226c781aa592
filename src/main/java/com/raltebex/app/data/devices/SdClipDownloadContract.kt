/*
 * Holds the wire strings, paths, failure-reason sets, error codes and poll timings of the
 * clip-download API, along with small predicates over capabilities, event types and readiness
 * errors. The path and query constants feed annotations in SdClipDownloadApi, so they must stay
 * compile-time const values.
 */
package com.raltebex.app.data.devices

/**
 * Wire vocabulary of the direct clip-download API.
 */
object SdClipDownloadContract {
    /**
     * The pattern agrees with CLIP_ID_MAX_LENGTH: "clip_01-a" matches, but an empty id, a
     * 49-character id or one that contains a dot does not.
     */
    const val CLIP_ID_PATTERN = "^[a-zA-Z0-9_-]{1,48}$"
    const val CLIP_ID_MAX_LENGTH = 48

    const val CLIP_ID_IS_UNIQUE_WITHIN_CARD_LIFETIME_ONLY = true

    const val EVENT_ID_MAX_LENGTH = 128

    const val QUERY_STREAM = "stream"

    // Capability ids.
    const val CAPABILITY_STREAM_SELECT = "sd_download_stream_select"
    const val CAPABILITY_CANCEL = "sd_download_cancel"

    const val REASON_TIMELAPSE_NOT_DOWNLOADABLE = "timelapse_not_downloadable"
    const val REASON_CLIP_AMBIGUOUS = "clip_ambiguous"

    /** Failure sets. */
    val SYNC_FAILURE_REASONS: Set<String> = setOf(
        "clip_not_found", "compose_unavailable", "insufficient_storage",
        "device_busy", "sd_unavailable", "invalid_params", "unsupported",
        REASON_TIMELAPSE_NOT_DOWNLOADABLE,
    )
    val ASYNC_FAILURE_REASONS: Set<String> = setOf(
        "compose_failed", "clip_metrics_unavailable", "upload_grant_timeout",
        "upload_failed", REASON_CLIP_AMBIGUOUS,
    )
    /**
     * Set union of the two disjoint sets, giving 13 distinct reasons: 8 sync and 5 async.
     */
    val ALL_FAILURE_REASONS: Set<String> = SYNC_FAILURE_REASONS + ASYNC_FAILURE_REASONS

    // ── Error codes ─────────────────────────────────────────────────────────────────────
    const val ERROR_DEVICE_NOT_FOUND = "device_not_found"
    const val ERROR_DEVICE_NOT_PROVISIONED = "device_not_provisioned"
    const val ERROR_DEVICE_NOT_ACTIVE = "device_not_active"
    const val ERROR_FORBIDDEN_DEVICE_ROLE = "forbidden_device_role"
    const val ERROR_DEVICE_OFFLINE = "device_offline"
    const val ERROR_READINESS_UNAVAILABLE = "readiness_unavailable"
    const val ERROR_UNAUTHORIZED = "unauthorized"
    const val ERROR_INVALID_CLIP_ID = "invalid_clip_id"
    const val ERROR_INVALID_BODY = "invalid_body"
    const val ERROR_COMMAND_NOT_FOUND = "command_not_found"
    const val ERROR_UPSTREAM_RESULT_UNAVAILABLE = "upstream_result_unavailable"
    const val ERROR_COMMAND_PUBLISH_FAILED = "command_publish_failed"

    const val FAILED_COMMAND_SKIPS_READINESS_PROBE = true

    const val READINESS_IS_INDEPENDENT_OF_COMMAND_ROW = true

    const val READINESS_STAYS_FALSE_UNTIL_THE_WHOLE_CHAIN_LANDS = true

    const val ENTRY_IS_USER_VISIBLE = true

    // ── Poll/wait budget ────────────────────────────────────────────────────────────────
    const val LONG_POLL_WAIT_SECONDS = 25
    const val POLL_INTERVAL_MILLIS = 5_000L
    /**
     * Ten seconds longer than LONG_POLL_WAIT_SECONDS, so a 25-second long poll can finish before
     * the client's socket read gives up.
     */
    const val READ_TIMEOUT_SECONDS = 35L

    // ── Status URL params ───────────────────────────────────────────────────────────────
    const val QUERY_WAIT = "wait"
    const val QUERY_CLIP_ID = "clip_id"
    const val PARAM_COMMAND_ID = "command_id"

    // ── Paths ───────────────────────────────────────────────────────────────────────────
    const val PATH_CLIP_DOWNLOAD = "api/app/devices/{device_id}/clip-download"
    const val PATH_CLIP_DOWNLOAD_STATUS = "api/app/devices/{device_id}/clip-download/{command_id}"
    /**
     * Only POST reaches this path, which keeps it apart from GET status lookups on the same
     * clip-download/ prefix.
     */
    const val PATH_CLIP_DOWNLOAD_CANCEL = "api/app/devices/{device_id}/clip-download/cancel"

    // ── Rate-limit keys ─────────────────────────────────────────────────────────────────
    const val RATE_LIMIT_KEY_REQUEST = "clip_download_request"
    const val RATE_LIMIT_KEY_STATUS = "clip_download_status"

    /** True only when the device advertises the cancel capability. */
    fun deviceAllowsCancel(capabilities: Set<String>?): Boolean {
        // A null capability set gives the same false as an empty set.
        if (capabilities != null) {
            return capabilities.contains(CAPABILITY_CANCEL)
        }
        return false
    }

    /** Every event type except timelapse can be downloaded. */
    fun isDownloadable(eventType: String?): Boolean = eventType != "timelapse"

    /**
     * Delegates to isDownloadable, so only the exact string "timelapse" returns false, and a null
     * or unknown type returns true.
     */
    fun usesDownloadSlot(eventType: String?): Boolean = isDownloadable(eventType)

    /** A failure without an HTTP status, or with `readiness_unavailable`, is transient. */
    fun readinessFailureIsTransient(hasHttpStatus: Boolean, errorCode: String?): Boolean {
        // A missing HTTP status, such as a connection failure, counts as transient whatever the
        // code is, while a response with a status is transient only for readiness_unavailable. So
        // a status with a null code, or with device_offline, returns false.
        if (!hasHttpStatus) {
            return true
        }
        if (errorCode == null) {
            return false
        }
        return errorCode == ERROR_READINESS_UNAVAILABLE
    }
}
