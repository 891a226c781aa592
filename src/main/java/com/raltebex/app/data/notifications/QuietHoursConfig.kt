/*
 * Quiet-hours settings as Moshi reads them from the server; every field is nullable with a null
 * default, so a reply that lacks any key still decodes.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class QuietHoursConfig(
    val enabled: Boolean? = null,
    val windows: List<QuietHoursWindow>? = null,
    @Json(name = "timezone_iana") val timezoneIana: String? = null,
    @Json(name = "max_windows") val maxWindows: Int? = null,
    @Json(name = "suggested_timezones")
    val suggestedTimezones: List<QuietHoursTimezoneOption>? = null,
    @Json(name = "timezone_required") val timezoneRequired: Boolean? = null,
)
