/*
 * Offline alert switches for push and email; null when the response omits them.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class DeviceOfflineAlertsPreference(
    @Json(name = "push_enabled") val pushEnabled: Boolean? = null,
    @Json(name = "email_enabled") val emailEnabled: Boolean? = null,
)
