package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Low-battery fallback AOV contract.
 */
data class LowBatteryFallback(
    val enabled: Boolean? = null,
    @Json(name = "threshold_percent") val thresholdPercent: Int? = null,
    @Json(name = "fallback_mode") val fallbackMode: String? = null,
)
