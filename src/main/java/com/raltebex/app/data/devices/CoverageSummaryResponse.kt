/*
 * Device coverage summary mapped by Moshi; absent days give an empty list, and absent partial
 * gives false.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class CoverageSummaryResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "days") val days: List<CoverageDay> = emptyList(),
    @Json(name = "partial") val partial: Boolean = false,
    @Json(name = "generated_at") val generatedAt: String? = null,
)
