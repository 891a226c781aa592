package com.raltebex.app.data.push

/**
 * Push-registration wire constants: paths, platform labels, notification data-payload keys,
 * APNs environment, and error codes.
 */
object PushContract {

    /**
     * Register and unregister use this one path and differ only by HTTP method. It has no leading
     * slash, so it resolves against the base URL's path.
     */
    internal const val PATH_PUSH_REGISTER = "api/internal/push/register"

    /** The Android platform label sent on register/unregister. */
    const val PLATFORM_ANDROID = "android"

    /** APNs environment label. */
    const val APNS_ENVIRONMENT_PRODUCTION = "production"

    internal const val ERROR_INVALID_SESSION = "invalid_session"
    internal const val ERROR_INSUFFICIENT_SCOPE = "insufficient_scope"
    internal const val ERROR_INVALID_BODY = "invalid_body"
    internal const val ERROR_INTERNAL = "internal_error"

    // FCM notification data-payload keys.
    const val DATA_NOTIFICATION_TYPE = "notification_type"
    const val DATA_EVENT_ID = "event_id"
    const val DATA_DEVICE_ID = "device_id"
    /**
     * Keys are matched exactly, so DATA_DEVICE_ID and DATA_DEVICE_ID_CAMEL are two distinct keys.
     */
    const val DATA_DAILY_SUMMARY_ID = "dailySummaryId"
    const val DATA_DEVICE_ID_CAMEL = "deviceId"
    const val DATA_EVENT_TYPE = "eventType"
    const val DATA_DEEP_LINK = "deepLink"
    const val DATA_TYPE = "type"
}
