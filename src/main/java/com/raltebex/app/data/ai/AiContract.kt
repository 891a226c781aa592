/*
 * AiApi builds its endpoint paths and query names from these constants; Retrofit fills the
 * {device_id} and {event_id} placeholders from @Path parameters with the same names.
 */
package com.raltebex.app.data.ai

/** Wire constants for the AI search, AI report and daily summary endpoints. */
object AiContract {
    const val PATH_AI_SEARCH = "api/app/devices/{device_id}/ai/search"
    const val PATH_ACCOUNT_AI_SEARCH = "api/app/ai/search"
    const val PATH_EVENT_AI_REPORT = "api/app/events/{event_id}/ai-report"
    const val PATH_DAILY_SUMMARIES = "api/app/devices/{device_id}/daily-summaries"

    /** Maximum length of a search query. */
    const val QUERY_MAX_LENGTH = 500

    /**
     * Search page size bounds: 1 to 20 inclusive, with 10 as the default.
     */
    const val SEARCH_LIMIT_DEFAULT = 10
    const val SEARCH_LIMIT_MAX = 20
    const val SEARCH_LIMIT_MIN = 1

    const val AI_SEARCH_RATE_LIMIT_PER_HOUR = 60
    /**
     * Account-wide search shares the per-device limit of 60 per hour, so changing
     * AI_SEARCH_RATE_LIMIT_PER_HOUR changes both.
     */
    const val ACCOUNT_AI_SEARCH_RATE_LIMIT_PER_HOUR = AI_SEARCH_RATE_LIMIT_PER_HOUR

    /**
     * These are the values that the unavailable_reason field, named by FIELD_UNAVAILABLE_REASON,
     * can carry.
     */
    const val UNAVAILABLE_REASON_NO_CLOUD_VIDEO = "no_cloud_video"
    const val UNAVAILABLE_REASON_GENERATING = "generating"
    const val UNAVAILABLE_REASON_GENERATION_FAILED = "generation_failed"

    const val FIELD_UNAVAILABLE_REASON = "unavailable_reason"

    /**
     * Daily summary page size: 7 by default and 31 at most.
     */
    const val DAILY_SUMMARY_LIMIT_DEFAULT = 7
    const val DAILY_SUMMARY_LIMIT_MAX = 31
    const val QUERY_CURSOR = "cursor"
    const val QUERY_LIMIT = "limit"
    const val QUERY_FROM = "from"
    const val QUERY_TO = "to"
    const val QUERY_DEVICE_ID = "device_id"
    const val ACCESS_STATUS_ACTIVE = "active"

    /**
     * Error code strings for the AI search, report and daily summary endpoints.
     */
    const val ERROR_INVALID_BODY = "invalid_body"
    const val ERROR_INVALID_QUERY = "invalid_query"
    const val ERROR_UNAUTHORIZED = "unauthorized"
    const val ERROR_FORBIDDEN_DEVICE_ROLE = "forbidden_device_role"
    const val ERROR_RATE_LIMITED = "rate_limited"
    const val ERROR_DEVICE_NOT_FOUND = "device_not_found"
    const val ERROR_ENTITLEMENT_REQUIRED = "entitlement_required"
    const val ERROR_DEVICE_NOT_PROVISIONED = "device_not_provisioned"
    const val ERROR_SEARCH_ERROR = "search_error"
    const val ERROR_EVENT_NOT_FOUND = "event_not_found"
    const val ERROR_AI_REPORT_FAILED = "ai_report_failed"
    const val ERROR_DEVICE_ID_REQUIRED = "device_id_required"
    const val ERROR_DAILY_SUMMARY_FAILED = "daily_summary_failed"
}
