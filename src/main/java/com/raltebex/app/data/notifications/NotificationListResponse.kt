/*
 * Holds one page of notifications from JSON, with an unread count, a next-page cursor and a
 * read-state support flag.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/**
 * Only items has a non-null default, an empty list.
 */
data class NotificationListResponse(
    val items: List<AppNotification> = emptyList(),
    @Json(name = "unread_count") val unreadCount: Int? = null,
    @Json(name = "next_cursor") val nextCursor: String? = null,
    @Json(name = "read_state_supported") val readStateSupported: Boolean? = null,
)
