package com.raltebex.app.data.geofence

import com.squareup.moshi.Json

/**
 * Request body for `PUT /api/app/devices/{device_id}/geofence`.
 *
 *   - `enabled` — master switch for geofence-triggered mode changes.
 *   - `entered_mode` / `exited_mode` — modes to apply on entering and
 *     leaving the area.
 */
internal data class GeofenceConfigRequest(
    val enabled: Boolean? = null,
    @Json(name = "entered_mode") val enteredMode: String? = null,
    @Json(name = "exited_mode") val exitedMode: String? = null,
)
