package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/** Telemetry snapshot of a device; every field is optional on the wire. */
data class Telemetry(
    @Json(name = "battery_percent") val batteryPercent: Int? = null,
    @Json(name = "temperature_c") val temperatureC: Double? = null,
    @Json(name = "heater_on") val heaterOn: Boolean? = null,
    val charging: Boolean? = null,
    @Json(name = "power_source") val powerSource: String? = null,
    @Json(name = "rssi_dbm") val rssiDbm: Int? = null,
    val network: String? = null,
    @Json(name = "firmware_version") val firmwareVersion: String? = null,
    @Json(name = "effective_mode") val effectiveMode: String? = null,
    @Json(name = "power_mode") val powerMode: String? = null,
    @Json(name = "power_fallback_active") val powerFallbackActive: Boolean? = null,
    val storage: Storage? = null,
    @Json(name = "reported_at") val reportedAt: String? = null,
)
