/*
 * Holds the constants shared across the events API: endpoint paths, path and query parameter
 * names, event types, status values, error codes and request limits. Path templates contain
 * {event_id}, matching PARAM_EVENT_ID, so the caller can substitute the id. The filter-chip list
 * is derived when the object initialises: EVENT_TYPES minus the excluded set gives person,
 * vehicle, pet, package, fire, other, in that order.
 */
package com.raltebex.app.data.events

/**
 * 事件 API 契约常量。
 * 客户端通过本类引用 API 契约中的字符串值，避免在业务代码中手写路径或枚举。
 */
object EventsContract {

    // ---------- 路径 ----------
    const val PATH_EVENTS: String = "api/app/events"
    /**
     * These paths are relative, with no leading slash, so Retrofit resolves them against the base
     * URL rather than the host root.
     */
    const val PATH_EVENTS_DAY_SUMMARY: String = "api/app/events/day-summary"
    const val PATH_EVENTS_BATCH_READ: String = "api/app/events/batch-read"
    const val PATH_EVENTS_BATCH_DELETE: String = "api/app/events/batch-delete"
    /**
     * The placeholder name must stay identical to PARAM_EVENT_ID, or the path parameter cannot
     * bind.
     */
    const val PATH_EVENT_DETAIL: String = "api/app/events/{event_id}"
    const val PATH_EVENT_READ: String = "api/app/events/{event_id}/read"
    const val PATH_EVENT_FEEDBACK: String = "api/app/events/{event_id}/feedback"
    const val PATH_EVENT_VIDEO: String = "api/app/events/{event_id}/video"
    const val PATH_EVENT_CLIP_URL: String = "api/app/events/{event_id}/clip/url"
    const val PATH_EVENT_CLIP: String = "api/app/events/{event_id}/clip"
    const val PATH_EVENT_SHARE: String = "api/app/events/{event_id}/share"
    /**
     * This is the plural shares path and carries no event id, unlike PATH_EVENT_SHARE above.
     */
    const val PATH_EVENT_SHARES: String = "api/app/events/shares"

    // ---------- 路径参数 ----------
    const val PARAM_EVENT_ID: String = "event_id"

    // ---------- 查询参数 ----------
    const val QUERY_DATE: String = "date"
    /**
     * These are the query parameter names exactly as sent, in snake_case, so a spelling change
     * alters the request itself.
     */
    const val QUERY_MONTH: String = "month"
    const val QUERY_TZ: String = "tz"
    const val QUERY_DEVICE_ID: String = "device_id"
    const val QUERY_EVENT_TYPE: String = "event_type"
    const val QUERY_STATUS: String = "status"
    const val QUERY_FROM: String = "from"
    const val QUERY_TO: String = "to"
    const val QUERY_TIME_FROM: String = "time_from"
    const val QUERY_TIME_TO: String = "time_to"
    /**
     * Limit values are expected to fall within LIMIT_MIN..LIMIT_MAX defined below.
     */
    const val QUERY_CURSOR: String = "cursor"
    const val QUERY_LIMIT: String = "limit"
    const val QUERY_DIRECTION: String = "direction"

    // ---------- 事件类型 ----------
    const val EVENT_TYPE_PERSON = "person"
    const val EVENT_TYPE_VEHICLE = "vehicle"
    const val EVENT_TYPE_PET = "pet"
    const val EVENT_TYPE_PACKAGE = "package"
    const val EVENT_TYPE_FIRE = "fire"
    const val EVENT_TYPE_OTHER = "other"
    /**
     * These two types stay in EVENT_TYPES but are removed from the filter chips via
     * EVENT_TYPES_EXCLUDED_FROM_FILTER_CHIPS.
     */
    const val EVENT_TYPE_CAMERA_BLOCKED = "camera_blocked"
    const val EVENT_TYPE_ZONE_INTRUSION = "zone_intrusion"

    /** 事件列表全量枚举（含筛选未使用的扩展类型）。 */
    val EVENT_TYPES: List<String> = listOf(
        EVENT_TYPE_PERSON,
        EVENT_TYPE_VEHICLE,
        EVENT_TYPE_PET,
        EVENT_TYPE_PACKAGE,
        EVENT_TYPE_FIRE,
        EVENT_TYPE_OTHER,
        EVENT_TYPE_CAMERA_BLOCKED,
        EVENT_TYPE_ZONE_INTRUSION,
    )

    /** 云端筛选 Chip 中未使用的 event_type。 */
    val EVENT_TYPES_EXCLUDED_FROM_FILTER_CHIPS: Set<String> = setOf(
        EVENT_TYPE_CAMERA_BLOCKED,
        EVENT_TYPE_ZONE_INTRUSION,
    )

    /** 云端筛选 Chip（EVENT_TYPES 去掉 camera_blocked / zone_intrusion）。 */
    val EVENT_TYPES_FOR_FILTER_CHIPS: List<String> =
        EVENT_TYPES.filter { it !in EVENT_TYPES_EXCLUDED_FROM_FILTER_CHIPS }

    // ---------- status ----------
    const val STATUS_CLASSIFIED = "classified"

    // ---------- 反馈 ----------
    const val FEEDBACK_FALSE_ALARM = "false_alarm"

    // ---------- 分享裁剪缓存目录 ----------
    const val CLIP_SHARE_CACHE_DIR = "event-clips"

    // ---------- HTTP 头 ----------
    const val HEADER_CONTENT_DISPOSITION = "Content-Disposition"

    // ---------- 参数约束 ----------
    const val LIMIT_MIN = 1
    /**
     * The default of 20 lies inside the 1..50 range, but this object itself does not clamp any
     * value to these bounds.
     */
    const val LIMIT_DEFAULT = 20
    const val LIMIT_MAX = 50
    /**
     * This is the upper bound of 1000 items for a single batch-read request.
     */
    const val BATCH_READ_MAX_ITEMS = 1000
    /**
     * Each entry in SHARE_EXPIRY_OPTIONS_DAYS (1, 7, 30) falls inside this 1..30 range, and the
     * default of 7 is one of those options.
     */
    const val SHARE_EXPIRES_IN_DAYS_MIN = 1
    const val SHARE_EXPIRES_IN_DAYS_DEFAULT = 7
    const val SHARE_EXPIRES_IN_DAYS_MAX = 30

    /** 创建分享时可选的有效期（天）。 */
    val SHARE_EXPIRY_OPTIONS_DAYS: List<Int> = listOf(1, 7, 30)

    /**
     * These hourly limits are plain numbers; nothing here counts requests against them.
     */
    const val SHARE_RATE_LIMIT_PER_HOUR = 10
    const val SHARE_CLIP_RATE_LIMIT_PER_HOUR = 20

    // ---------- batch-read.status ----------
    const val BATCH_READ_STATUS_OK = "ok"

    // ---------- batch-delete.status ----------
    const val BATCH_DELETE_STATUS_DELETED = "deleted"
    /**
     * These are the per-item batch-delete statuses other than deleted; batch read defines only ok.
     */
    const val BATCH_DELETE_STATUS_NOT_FOUND = "not_found"
    const val BATCH_DELETE_STATUS_FORBIDDEN_DEVICE_ROLE = "forbidden_device_role"
    const val BATCH_DELETE_STATUS_DELETE_FAILED = "delete_failed"

    // ---------- 错误码 ----------
    const val ERROR_INVALID_QUERY = "invalid_query"
    /**
     * Error codes are plain strings, so comparisons must match them exactly, including case.
     */
    const val ERROR_UNAUTHORIZED = "unauthorized"
    const val ERROR_EVENT_NOT_FOUND = "event_not_found"
    const val ERROR_EVENT_ACTION_FAILED = "event_action_failed"
    const val ERROR_SIGNING_FAILED = "signing_failed"
    const val ERROR_DEVICE_ID_REQUIRED = "device_id_required"
    const val ERROR_TOO_MANY_ITEMS = "too_many_items"
    const val ERROR_INVALID_FEEDBACK = "invalid_feedback"
    const val ERROR_INVALID_EXPIRES_IN_DAYS = "invalid_expires_in_days"
}
