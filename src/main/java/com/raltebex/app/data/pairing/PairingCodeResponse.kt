/*
 * Moshi-parsed reply carrying a device id and pairing code, either possibly absent.
 */
package com.raltebex.app.data.pairing

import com.squareup.moshi.Json

data class PairingCodeResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "pairing_code") val pairingCode: String? = null,
)
