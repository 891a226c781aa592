/*
 * Pairs a power mode with an optional fallback read from low_battery_fallback.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class PowerModePolicy(
    val mode: String? = null,
    @Json(name = "low_battery_fallback") val lowBatteryFallback: LowBatteryFallback? = null,
)
