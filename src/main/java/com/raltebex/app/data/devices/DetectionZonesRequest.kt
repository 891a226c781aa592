/*
 * Request body for the zone PUT; schema version defaults to 1.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class DetectionZonesRequest(
    @Json(name = "schema_version") val schemaVersion: Int = 1,
    @Json(name = "zones") val zones: List<DetectionZoneRequest>,
)
