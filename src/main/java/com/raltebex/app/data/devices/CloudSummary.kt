/*
 * Cloud plan summary as read by Moshi; all eight fields are nullable and default to null, so an
 * absent key leaves that field null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class CloudSummary(
    val status: String? = null,
    @Json(name = "entitlement_type") val entitlementType: String? = null,
    @Json(name = "retention_days") val retentionDays: Int? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
    @Json(name = "plan_name") val planName: String? = null,
    @Json(name = "plan_sku") val planSku: String? = null,
    @Json(name = "plan_code") val planCode: String? = null,
    val source: String? = null,
)
