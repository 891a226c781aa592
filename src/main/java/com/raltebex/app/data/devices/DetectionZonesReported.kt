/*
 * Device-reported zone status: the applied version, the last rejected version and its reason, each
 * null when absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class DetectionZonesReported(
    @Json(name = "last_rejected_reason") val lastRejectedReason: String? = null,
    @Json(name = "applied_version") val appliedVersion: Double? = null,
    @Json(name = "last_rejected_version") val lastRejectedVersion: Double? = null,
)
