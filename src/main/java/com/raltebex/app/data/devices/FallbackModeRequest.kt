/*
 * Request body that sends one fallback-mode string to JSON key network_fallback_mode.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class FallbackModeRequest(
    @Json(name = "network_fallback_mode") val networkFallbackMode: String,
)
