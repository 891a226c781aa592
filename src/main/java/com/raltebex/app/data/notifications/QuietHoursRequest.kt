/*
 * Quiet-hours settings payload for Moshi serialization; the timezone goes out under the
 * timezone_iana key.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class QuietHoursRequest(
    val enabled: Boolean,
    val windows: List<QuietHoursWindow>,
    @Json(name = "timezone_iana") val timezoneIana: String? = null
)
