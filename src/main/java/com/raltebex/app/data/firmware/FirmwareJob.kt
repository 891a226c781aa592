/*
 * Moshi model of a firmware job snapshot that maps snake_case wire fields onto nullable
 * properties, so any missing field decodes as null.
 */
package com.raltebex.app.data.firmware

import com.squareup.moshi.Json

/**
 * The `job` snapshot. Every field is optional and defaults to null.
 */
data class FirmwareJob(
    @Json(name = "state") val state: String? = null,
    @Json(name = "job_id") val jobId: String? = null,
    @Json(name = "step") val step: String? = null,
    @Json(name = "percent") val percent: Int? = null,
    @Json(name = "errcode") val errcode: String? = null,
    @Json(name = "target_version") val targetVersion: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "retry_attempt") val retryAttempt: Int? = null,
) {
    /**
     * Recomputed on each read; null when state is null or not a known wire value, while the raw
     * string stays in state.
     */
    val stateKnown: FirmwareContract.JobState? get() = FirmwareContract.JobState.fromWire(state)
}
