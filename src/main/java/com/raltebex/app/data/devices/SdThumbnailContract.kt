package com.raltebex.app.data.devices

/**
 * Pure contract for the cloud-proxied device-stored thumbnail flow.
 *
 * These helpers sequence the cloud-thumbnail decision, poll interpretation, and
 * the cache-identity key without any network, Android, or clock dependency.
 */
object SdThumbnailContract {

    /** Cloud-proxied SD thumbnail: `POST` requests, `GET` polls. */
    const val PATH_SD_THUMBNAIL = "api/app/devices/{device_id}/sd-thumbnail"

    /** Rate-limit keys for the request and for its status poll. */
    const val RATE_LIMIT_KEY_REQUEST = "sd_thumbnail_request"
    const val RATE_LIMIT_KEY_STATUS = "sd_thumbnail_status"

    /** Query param carrying the clip identifier on the status `GET`. */
    const val QUERY_CLIP_ID = "clip_id"

    /** Poll cadence while a request is in-flight. */
    const val POLL_INTERVAL_MILLIS = 5_000L

    /** Command status marking a terminal failure. */
    const val COMMAND_STATUS_FAILED = "FAILED"

    /**
     * The known set of failure `reason` values. Any other value is tolerated
     * as an opaque string.
     */
    val FAILURE_REASONS: Set<String> = setOf(
        "thumbnail_not_found",
        "timelapse_no_thumbnail",
        "sd_unavailable",
        "device_busy",
        "invalid_params",
        "unsupported",
        "upload_grant_timeout",
        "upload_failed",
    )

    /**
     * Whether to attempt a cloud thumbnail at all. Only `true` returns `true`;
     * `null` and `false` do not.
     */
    fun shouldRequest(hasThumbnail: Boolean?): Boolean = hasThumbnail == true

    /**
     * Sealed verdict the caller switches on to continue polling, rebind on
     * success, or fall back to frame extraction.
     */
    sealed interface PollDecision {
        /** A device-stored thumbnail is ready at [url]. */
        data class Fetch(val url: String) : PollDecision

        /** The request is still in-flight; poll again after [POLL_INTERVAL_MILLIS]. */
        data object KeepPolling : PollDecision

        /** Stop polling. [reason] is informational. */
        data class Stop(val reason: String?) : PollDecision
    }

    /**
     * Interprets a status poll:
     *  - `ready && url` → [PollDecision.Fetch].
     *  - a `FAILED` command → [PollDecision.Stop] with the state's error.
     *  - `expired` → [PollDecision.Stop] without a reason.
     *  - otherwise → keep polling.
     * A `ready=true` with no URL falls through to the failure/expiry/keep logic and
     * never yields a `Fetch` with an empty URL.
     */
    fun pollDecision(state: SdThumbnailState): PollDecision = when {
        // Checked first, so a ready URL wins even when the command reads FAILED or the state is
        // expired. A null or empty URL skips this branch.
        state.ready && !state.url.isNullOrEmpty() -> PollDecision.Fetch(state.url)
        // Exact, case-sensitive match. Any other status keeps polling unless the state is expired.
        state.commandStatus == COMMAND_STATUS_FAILED -> PollDecision.Stop(state.error)
        // Reached only when not ready with a URL and not FAILED. The Stop carries no reason.
        state.expired -> PollDecision.Stop(null)
        else -> PollDecision.KeepPolling
    }

    /**
     * The thumbnail-cache identity for a clip resolved from the cloud proxy,
     * `sdClipThumb|<deviceId>|<clipId>|<startTs>`. Returns null when [deviceId]
     * or [clipId] is null or empty. [startTs] stays in the key so a changed
     * `start_ts` yields a different identity.
     */
    fun cacheIdentity(
        deviceId: String?,
        clipId: String?,
        startTs: String,
    ): ThumbnailIdentity? {
        // Only deviceId and clipId are checked. Example: device d1, clip c7, start 100 gives
        // sdClipThumb|d1|c7|100.
        if (deviceId.isNullOrEmpty() || clipId.isNullOrEmpty()) return null
        return ThumbnailIdentity(
            deviceId = deviceId,
            key = "sdClipThumb|$deviceId|$clipId|$startTs",
        )
    }

    /** [cacheIdentity] keyed off a decoded [clip]'s own `clip_id` + `start_ts`. */
    fun cacheIdentity(deviceId: String?, clip: SdClip): ThumbnailIdentity? =
        cacheIdentity(deviceId, clip.clipId, clip.startTs)
}
