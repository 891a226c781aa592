/*
 * Holds a device's arming-mode reply as read by Moshi; every field is nullable and defaults to
 * null, so a key missing from the JSON leaves that field null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class ArmingModeResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "arming_mode") val armingMode: String? = null,
    @Json(name = "supported_modes") val supportedModes: List<String>? = null,
    val gates: String? = null,
    @Json(name = "recording_unaffected") val recordingUnaffected: Boolean? = null,
    @Json(name = "device_health_alerts_exempt") val deviceHealthAlertsExempt: Boolean? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
)
