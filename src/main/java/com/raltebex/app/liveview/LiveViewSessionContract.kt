package com.raltebex.app.liveview

import kotlin.text.Regex

/** client_id formation rules, timing budgets and the error values the live-view session relies on. */
object LiveViewSessionContract {
    /**
     * Both viewer prefixes match the charset below and avoid the reserved AWS_ prefix.
     */
    const val CLIENT_ID_PREFIX = "app-viewer-"

    /** The client_id prefix for SD-card playback viewers. */
    const val CLIENT_ID_PREFIX_SD_PLAYBACK = "app-sd-viewer-"

    /**
     * A minimum of 1 agrees with the charset pattern, whose + rejects an id with no characters.
     */
    const val CLIENT_ID_MIN_LENGTH = 1

    /**
     * The longer prefix, app-sd-viewer-, uses 14 of these 256 characters, leaving 242 for the rest
     * of the id.
     */
    const val CLIENT_ID_MAX_LENGTH = 256

    /** A prefix reserved by AWS; client ids must not use it. */
    const val CLIENT_ID_RESERVED_PREFIX = "AWS_"

    /** The Kinesis Video Streams [a-zA-Z0-9_.-] charset. */
    val CLIENT_ID_CHARSET = Regex("^[a-zA-Z0-9_.\\-]+$")

    /** T3: the overall start budget. */
    const val T3_START_BUDGET_MS = 60000L

    /** T1: how long to wait for the await-blind spot to end. */
    const val T1_AWAIT_BLIND_SPOT_END_MS = 90000L

    /** T2: how long to wait for an answer after sending the offer. */
    const val T2_OFFER_TO_ANSWER_MS = 15000L

    /** The remaining time reported once the session limit has lapsed. */
    const val SESSION_LIMIT_LAPSED_REMAINING_MS = 0

    /** The handshake status that signals the client limit was exceeded. */
    const val HANDSHAKE_STATUS_CLIENT_LIMIT_EXCEEDED = 400

    /** `error`: there is no active live session. */
    const val ERROR_NO_ACTIVE_LIVE_SESSION = "no_active_live_session"

    /** `error`: another live session is already in progress. */
    const val ERROR_LIVE_SESSION_BUSY = "live_session_busy"

    /** The AWS error code for exceeding the client limit. */
    const val AWS_CLIENT_LIMIT_EXCEEDED = "ClientLimitExceededException"
}
