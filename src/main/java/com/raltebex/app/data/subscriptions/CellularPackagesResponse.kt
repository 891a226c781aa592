/*
 * Top-level packages reply for one device; its summary's notice is exposed only while activation
 * is pending.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CellularPackagesResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    val summary: CellularPackagesSummary? = null,
    val packages: List<CellularPackage>? = null,
) {
    /**
     * Null unless has_pending_activation is exactly true and notice is non-empty, so a false or
     * missing flag, or notice "", gives null.
     */
    val pendingNotice: String?
        get() = summary?.takeIf { it.hasPendingActivation == true }?.notice?.takeIf { it.isNotEmpty() }
}
