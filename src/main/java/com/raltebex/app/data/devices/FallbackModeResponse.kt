/*
 * Holds a device's fallback-mode state as Moshi decodes it: the current, desired and reported
 * modes, sync status and supported modes, all nullable. effectiveMode reduces the raw mode to one
 * of two known values.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class FallbackModeResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "network_fallback_mode") val networkFallbackMode: String? = null,
    @Json(name = "desired_network_fallback_mode") val desiredNetworkFallbackMode: String? = null,
    @Json(name = "reported_network_fallback_mode") val reportedNetworkFallbackMode: String? = null,
    @Json(name = "sync_status") val syncStatus: String? = null,
    @Json(name = "supported_modes") val supportedModes: List<String>? = null,
    val accepted: Boolean? = null,
) {
    /**
     * Any other value, null included, maps to data_saver; for example "off" yields "data_saver",
     * while "event_priority" passes through unchanged.
     */
    val effectiveMode: String
        get() = when (networkFallbackMode) {
            "data_saver", "event_priority" -> networkFallbackMode
            else -> "data_saver"
        }
}
