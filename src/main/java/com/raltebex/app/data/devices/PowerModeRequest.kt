/*
 * Moshi body holding a power mode and its low-battery fallback settings.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class PowerModeRequest(
    val mode: String,
    @Json(name = "low_battery_fallback") val lowBatteryFallback: LowBatteryFallbackRequest,
)
