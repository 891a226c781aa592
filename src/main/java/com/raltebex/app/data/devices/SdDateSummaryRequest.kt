/*
 * Moshi body for a month's date-summary query, with the mode preset to date_summary.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdDateSummaryRequest(
    @Json(name = "mode") val mode: String = SdPlaybackContract.MODE_DATE_SUMMARY,
    @Json(name = "month") val month: String,
)
