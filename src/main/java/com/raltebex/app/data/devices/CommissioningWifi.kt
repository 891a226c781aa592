/*
 * Wi-Fi commissioning status mapped by Moshi; every field defaults to null, so absent JSON keys
 * stay null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class CommissioningWifi(
    @Json(name = "ssid_hex") val ssidHex: String? = null,
    val connected: Boolean? = null,
    @Json(name = "last_join_error") val lastJoinError: String? = null,
    @Json(name = "last_join_ssid_hex") val lastJoinSsidHex: String? = null,
)
