/*
 * Moshi model for one data plan; the JSON key usage_hint maps to usageHint.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CellularDataPlan(
    @Json(name = "usage_hint") val usageHint: String? = null,
)
