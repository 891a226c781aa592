/*
 * Builds the JSON body for changing notification preferences, with one optional nested request per
 * section.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class NotificationPreferencesRequest(
    @Json(name = "daily_summary") val dailySummary: DailySummaryRequest? = null,
    @Json(name = "realtime_events") val realtimeEvents: RealtimeEventsRequest? = null,
    @Json(name = "device_offline_alerts") val deviceOfflineAlerts: DeviceOfflineAlertsRequest? = null,
)
