/*
 * Moshi-mapped zone configuration whose fields stay null when missing from JSON.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class DetectionZonesConfig(
    @Json(name = "schema_version") val schemaVersion: Int? = null,
    @Json(name = "zones") val zones: List<DetectionZone>? = null,
)
