package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Snapshot of a device's current SIM / data-plan state. Only the last four
 * digits of the ICCID are carried.
 */
data class Sim(
    @Json(name = "iccid_last4") val iccidLast4: String? = null,
    val status: String? = null,
    @Json(name = "package_code") val packageCode: String? = null,
    val carrier: String? = null,
    @Json(name = "plan_name") val planName: String? = null,
    @Json(name = "data_total_mb") val dataTotalMb: Long? = null,
    @Json(name = "data_used_mb") val dataUsedMb: Long? = null,
    @Json(name = "data_remaining_mb") val dataRemainingMb: Long? = null,
    val classification: String? = null,
    @Json(name = "plan_expiry") val planExpiry: String? = null,
    @Json(name = "last_synced_at") val lastSyncedAt: String? = null,
)
