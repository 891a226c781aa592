/*
 * Recording policy mapped by Moshi; each nested policy, the schedule and schema_version default to
 * null when absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class ControlV1RecordingPolicy(
    @Json(name = "power_mode") val powerMode: PowerModePolicy? = null,
    val aov: AovPolicy? = null,
    val schedule: RecordingSchedule? = null,
    @Json(name = "schema_version") val schemaVersion: Int? = null,
)
