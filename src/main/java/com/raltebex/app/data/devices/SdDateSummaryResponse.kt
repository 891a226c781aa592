/*
 * Moshi-mapped date-summary reply, defaulting to a null month and no days.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdDateSummaryResponse(
    @Json(name = "month") val month: String? = null,
    @Json(name = "days") val days: List<Int> = emptyList(),
)
