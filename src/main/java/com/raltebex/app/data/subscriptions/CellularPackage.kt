/*
 * Moshi model for one cellular package, with snake_case keys mapped to camelCase and every field
 * defaulting to null when absent.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both dates stay raw strings; nothing here parses expires_at or package_end_date.
 */
@JsonClass(generateAdapter = true)
data class CellularPackage(
    @Json(name = "plan_name") val planName: String? = null,
    val status: String? = null,
    @Json(name = "status_label") val statusLabel: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
    @Json(name = "package_end_date") val packageEndDate: String? = null,
)
