/*
 * Holds a device's timelapse configuration as the server returns it: separate desired and reported
 * copies plus shadow metadata, all nullable. baseConfig merges the two copies into one
 * TimelapseConfig.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelapseConfigResponse(
    @Json(name = "sync_status") val syncStatus: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "shadow_name") val shadowName: String? = null,
    val desired: TimelapseConfig? = null,
    val reported: TimelapseConfig? = null,
    @Json(name = "shadow_version") val shadowVersion: Long? = null,
    val accepted: Boolean? = null
) {
    /**
     * Returns null only when both copies are missing. Otherwise each field comes from desired and
     * falls back to reported only when the desired value is null. For example, if desired has a
     * null intervalS and reported has 60, the result has 60.
     */
    val baseConfig: TimelapseConfig? get() {
        if (desired == null && reported == null) return null

        val schemaVersion = desired?.schemaVersion ?: reported?.schemaVersion
        // The elvis operator falls back only on null, so a desired false stays false even when
        // reported is true.
        val enabled = desired?.enabled ?: reported?.enabled
        val intervalS = desired?.intervalS ?: reported?.intervalS
        // The daily window is taken as a whole from desired when present, otherwise from reported.
        val dailyWindow = (desired ?: reported)?.dailyWindow
        val resolution = desired?.resolution ?: reported?.resolution
        val uploadProfile = desired?.uploadProfile ?: reported?.uploadProfile

        return TimelapseConfig(
            schemaVersion = schemaVersion,
            enabled = enabled,
            intervalS = intervalS,
            dailyWindow = dailyWindow,
            resolution = resolution,
            uploadProfile = uploadProfile
        )
    }
}
