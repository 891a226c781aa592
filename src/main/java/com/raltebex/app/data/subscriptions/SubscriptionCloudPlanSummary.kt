/*
 * Moshi model for a cloud subscription plan: status, entitlement type, retention length, expiry,
 * plan identity and source, each mapped from snake_case JSON keys.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * retentionDays is Int?, so a missing or null retention_days stays null instead of becoming 0, and
 * expires_at is kept unparsed.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionCloudPlanSummary(
    val status: String? = null,
    @Json(name = "entitlement_type") val entitlementType: String? = null,
    @Json(name = "retention_days") val retentionDays: Int? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
    @Json(name = "plan_name") val planName: String? = null,
    @Json(name = "plan_sku") val planSku: String? = null,
    @Json(name = "plan_code") val planCode: String? = null,
    val source: String? = null,
)
