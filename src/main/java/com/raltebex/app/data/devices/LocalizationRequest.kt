package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Request body carrying the selected device timezone as an IANA name.
 */
data class LocalizationRequest(
    @Json(name = "timezone_iana") val timezoneIana: String,
)
