/*
 * Maps notification preferences JSON into three optional nested sections plus a list of supported
 * preference names.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/**
 * Every property is nullable, so readers must handle an absent section.
 */
data class NotificationPreferences(
    @Json(name = "daily_summary") val dailySummary: DailySummaryPreference? = null,
    @Json(name = "realtime_events") val realtimeEvents: RealtimeEventsPreference? = null,
    @Json(name = "device_offline_alerts") val deviceOfflineAlerts: DeviceOfflineAlertsPreference? = null,
    @Json(name = "supported_preferences") val supportedPreferences: List<String>? = null,
)
