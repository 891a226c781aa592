/*
 * Moshi request body for the low-battery fallback; fallbackMode defaults to power_saver_aov.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LowBatteryFallbackRequest(
    val enabled: Boolean,
    @Json(name = "threshold_percent") val thresholdPercent: Int,
    @Json(name = "fallback_mode") val fallbackMode: String = "power_saver_aov",
)
