package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/** Only the changed field is set; null fields are left out of the body. */
data class DeviceOfflineAlertsRequest(
    @Json(name = "push_enabled") val pushEnabled: Boolean? = null,
    @Json(name = "email_enabled") val emailEnabled: Boolean? = null,
)
