/*
 * Holds a firmware status response read through Moshi, whose Json annotations map snake_case keys
 * to these properties; every property is nullable and defaults to null, so a key the payload omits
 * simply stays null.
 */
package com.raltebex.app.data.firmware

import com.squareup.moshi.Json

/** 펌웨어 상태 확인 응답. */
data class FirmwareStatus(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "current_version") val currentVersion: String? = null,
    @Json(name = "current_version_reported_at") val currentVersionReportedAt: String? = null,
    @Json(name = "latest_version") val latestVersion: String? = null,
    @Json(name = "update_available") val updateAvailable: Boolean? = null,
    @Json(name = "update_size_bytes") val updateSizeBytes: Long? = null,
    @Json(name = "update_notes") val updateNotes: String? = null,
    @Json(name = "can_update") val canUpdate: Boolean? = null,
    @Json(name = "blocked_reason") val blockedReason: String? = null,
    @Json(name = "battery_percent") val batteryPercent: Int? = null,
    @Json(name = "min_battery_percent") val minBatteryPercent: Int? = null,
    val job: FirmwareJob? = null,
) {
    /**
     * Computed on each read by passing the raw blocked_reason string, possibly null, to
     * FirmwareContract.BlockedReason.fromWire; nothing is cached.
     */
    val blockedReasonKnown: FirmwareContract.BlockedReason?
        get() = FirmwareContract.BlockedReason.fromWire(blockedReason)
}
