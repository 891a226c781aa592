/*
 * Moshi-mapped reply to recording-policy reads and writes, holding the desired and reported
 * policies plus sync metadata.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RecordingPolicyResponse(
    @Json(name = "sync_status") val syncStatus: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val namespace: String? = null,
    val desired: ControlV1RecordingPolicy? = null,
    val reported: ControlV1RecordingPolicy? = null,
    @Json(name = "shadow_version") val shadowVersion: Long? = null,
    val accepted: Boolean? = null
) {
    // Field by field, desired values win over reported ones.
    val basePolicy: ControlV1RecordingPolicy?
        get() {
            // Null only when neither side exists, unlike a partial merge.
            if (desired == null && reported == null) return null
            // If desired holds only powerMode, the result takes that powerMode and reported's aov,
            // schedule and schemaVersion.
            return ControlV1RecordingPolicy(
                powerMode = desired?.powerMode ?: reported?.powerMode,
                aov = desired?.aov ?: reported?.aov,
                schedule = desired?.schedule ?: reported?.schedule,
                schemaVersion = desired?.schemaVersion ?: reported?.schemaVersion
            )
        }
}
