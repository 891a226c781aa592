/*
 * Reply to a single mark-read call; every field defaults to null when absent.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class NotificationReadResponse(
    val read: Boolean? = null,
    @param:Json(name = "notification_id") val notificationId: String? = null,
    @param:Json(name = "read_at") val readAt: String? = null
)
