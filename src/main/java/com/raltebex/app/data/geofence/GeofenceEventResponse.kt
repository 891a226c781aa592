/*
 * Moshi model of the geofence event reply; every field is nullable and defaults to null, so
 * missing JSON keys decode as null.
 */
package com.raltebex.app.data.geofence

import com.squareup.moshi.Json

data class GeofenceEventResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    val transition: String? = null,
    val applied: Boolean? = null,
    @Json(name = "arming_mode") val armingMode: String? = null,
    @Json(name = "previous_mode") val previousMode: String? = null,
    val reason: String? = null,
    @Json(name = "recording_unaffected") val recordingUnaffected: Boolean? = null,
)
