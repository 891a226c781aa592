/*
 * Holds the fixed strings and numeric bounds shared by the notifications API and its callers:
 * endpoint paths, path and query parameter names, page-size limits, daily summary time limits,
 * preference section keys, read-state filters and error codes.
 */
package com.raltebex.app.data.notifications

object NotificationsContract {
    const val PATH_NOTIFICATIONS = "api/app/notifications"
    const val PATH_NOTIFICATIONS_READ_ALL = "api/app/notifications/read-all"
    const val PATH_NOTIFICATION_READ = "api/app/notifications/{notification_id}/read"
    const val PATH_PREFERENCES = "api/app/notifications/preferences"

    const val PARAM_NOTIFICATION_ID = "notification_id"

    const val QUERY_READ_STATE = "read_state"
    const val QUERY_TYPE = "type"
    const val QUERY_CURSOR = "cursor"
    const val QUERY_LIMIT = "limit"

    /**
     * Page-size bounds for the limit query; the default of 20 lies inside the range of 1 to 50.
     */
    const val LIMIT_DEFAULT = 20
    const val LIMIT_MIN = 1
    const val LIMIT_MAX = 50

    /**
     * Minute-of-day range: 1439 is 24 × 60 − 1, so 0 through 1439 covers one day, and the default
     * of 1200 falls inside it.
     */
    const val DAILY_SUMMARY_MINUTES_MIN = 0
    const val DAILY_SUMMARY_MINUTES_MAX = 1439
    const val DAILY_SUMMARY_MINUTES_DEFAULT = 1200

    const val SECTION_REALTIME_EVENTS = "realtime_events"
    const val SECTION_DAILY_SUMMARY = "daily_summary"
    const val SECTION_DEVICE_OFFLINE_ALERTS = "device_offline_alerts"

    const val READ_STATE_ALL = "all"
    const val READ_STATE_UNREAD = "unread"
    const val READ_STATE_READ = "read"

    val READ_STATES = listOf(READ_STATE_ALL, READ_STATE_UNREAD, READ_STATE_READ)

    const val ERROR_NOTIFICATIONS_FAILED = "notifications_failed"
    const val ERROR_NOTIFICATION_NOT_FOUND = "notification_not_found"
    const val ERROR_NOTIFICATION_AMBIGUOUS = "notification_ambiguous"
    const val ERROR_INVALID_QUERY = "invalid_query"
    const val ERROR_INVALID_BODY = "invalid_body"
    const val ERROR_DEVICE_NOT_FOUND = "device_not_found"
    const val ERROR_NOTIFICATION_PREFERENCES_FAILED = "notification_preferences_failed"
}
