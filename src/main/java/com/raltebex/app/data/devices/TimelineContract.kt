/*
 * Holds shared constants for the timeline endpoints: URL paths with a device_id placeholder, query
 * keys, size limits, server error codes, entitlement statuses and a split-hint reason.
 */
package com.raltebex.app.data.devices

object TimelineContract {
    const val PATH_TIMELINE = "api/devices/{device_id}/timeline"
    const val PATH_COVERAGE_SUMMARY = "api/devices/{device_id}/coverage-summary"

    const val QUERY_DATE = "date"
    const val QUERY_TZ = "tz"
    const val QUERY_FROM = "from"
    const val QUERY_TO = "to"
    const val QUERY_STARTS = "starts"

    const val MAX_FRAGMENTS = 10_000
    const val MAX_COVERAGE_DAYS = 31

    /** Error codes returned by the timeline endpoints. */
    const val ERROR_DEVICE_NOT_FOUND = "device_not_found"
    const val ERROR_DEVICE_NOT_PROVISIONED = "device_not_provisioned"
    const val ERROR_DEVICE_TIMEZONE_UNSET = "device_timezone_unset"
    const val ERROR_END_TIME_IN_FUTURE = "end_time_in_future"
    const val ERROR_FORBIDDEN_DEVICE_ROLE = "forbidden_device_role"
    const val ERROR_INVALID_TIMESTAMP = "invalid_timestamp"
    const val ERROR_INVALID_TIME_RANGE = "invalid_time_range"
    const val ERROR_MISSING_QUERY = "missing_query"
    const val ERROR_RATE_LIMITED = "rate_limited"
    const val ERROR_TIMELINE_ERROR = "timeline_error"
    const val ERROR_TOO_MANY_DAYS = "too_many_days"

    /**
     * TimelineEntitlement.isNone compares its status against ENTITLEMENT_STATUS_NONE.
     */
    const val ENTITLEMENT_STATUS_NONE = "none"
    const val ENTITLEMENT_STATUS_ACTIVE = "active"

    /**
     * TimelineApi takes starts as a single string, so several values have to be joined with this
     * delimiter.
     */
    const val STARTS_SEPARATOR = ","

    const val SPLIT_HINT_REASON_FRAGMENT_LIMIT_EXCEEDED = "fragment_limit_exceeded"
}
