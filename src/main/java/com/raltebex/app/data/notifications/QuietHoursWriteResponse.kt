/*
 * Server reply to a quiet-hours write; every field is nullable, so absent JSON keys decode to
 * null.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class QuietHoursWriteResponse(
    val accepted: Boolean? = null,
    val enabled: Boolean? = null,
    val windows: List<QuietHoursWindow>? = null,
    @Json(name = "timezone_iana") val timezoneIana: String? = null,
    @Json(name = "timezone_required") val timezoneRequired: Boolean? = null
)
