/*
 * Moshi-mapped model of one subscription plan; every field is nullable with a null default, so
 * keys missing from the JSON decode to null instead of failing.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionPlan(
    @Json(name = "plan_code") val planCode: String? = null,
    val name: String? = null,
    val description: String? = null,
    @Json(name = "price_usd") val priceUsd: Double? = null,
    val currency: String? = null,
    val interval: String? = null,
    @Json(name = "retention_days") val retentionDays: Int? = null,
    val features: List<String>? = null,
    @Json(name = "is_active") val isActive: Boolean? = null,
)
