package com.raltebex.app.data.geofence

import com.squareup.moshi.Json

/**
 * Reply for both `GET` and `PUT`
 * `/api/app/devices/{device_id}/geofence`.
 */
internal data class GeofenceConfigResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    val enabled: Boolean? = null,
    @Json(name = "entered_mode") val enteredMode: String? = null,
    @Json(name = "exited_mode") val exitedMode: String? = null,
    @Json(name = "supported_modes") val supportedModes: List<String>? = null,
    @Json(name = "supported_transitions") val supportedTransitions: List<String>? = null,
    @Json(name = "recording_unaffected") val recordingUnaffected: Boolean? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
)
