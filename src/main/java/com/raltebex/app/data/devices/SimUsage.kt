/*
 * Holds one SIM's usage and plan details, where the @Json annotations map the snake_case JSON keys
 * onto the Kotlin property names for Moshi.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null, so an instance can be built with any subset of
 * values.
 */
data class SimUsage(
    @Json(name = "iccid_last4") val iccidLast4: String? = null,
    val status: String? = null,
    val carrier: String? = null,
    @Json(name = "plan_name") val planName: String? = null,
    @Json(name = "data_total_mb") val dataTotalMb: Int? = null,
    @Json(name = "data_used_mb") val dataUsedMb: Int? = null,
    @Json(name = "data_remaining_mb") val dataRemainingMb: Int? = null,
    @Json(name = "month_use_flow_mb") val monthUseFlowMb: Int? = null,
    @Json(name = "month_remain_flow_mb") val monthRemainFlowMb: Int? = null,
    @Json(name = "plan_expiry") val planExpiry: String? = null,
    @Json(name = "last_synced_at") val lastSyncedAt: String? = null
)
