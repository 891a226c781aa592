package com.raltebex.app.ui.notifications

import com.raltebex.app.data.notifications.AppNotification

/** Where tapping a notification card leads. */
object NotificationEventRoute {
    /** (deviceId, eventId) of the card's event, or null when either is missing or empty. */
    fun target(item: AppNotification): Pair<String, String>? {
        val eventId = item.eventId?.takeIf { it.isNotEmpty() } ?: return null
        val deviceId = item.deviceId.takeIf { it.isNotEmpty() } ?: return null
        return deviceId to eventId
    }
}
