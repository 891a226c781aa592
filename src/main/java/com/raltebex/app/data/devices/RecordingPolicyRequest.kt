/*
 * Body sent by putRecordingPolicy; schemaVersion is 1 unless the caller sets it.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RecordingPolicyRequest(
    @Json(name = "schema_version") val schemaVersion: Int = 1,
    @Json(name = "power_mode") val powerMode: PowerModeRequest,
    val aov: AovRequest,
    val schedule: ScheduleRequest
)
