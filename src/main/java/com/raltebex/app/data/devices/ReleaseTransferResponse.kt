/*
 * Moshi model of a device release result, including binding status and plan transfer outcome.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * All fields default to null, so partial replies still parse.
 */
data class ReleaseTransferResponse(
    val released: Boolean? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "binding_status")
    val bindingStatus: String? = null,
    @Json(name = "cellular_plan_transfer_confirmed")
    val cellularPlanTransferConfirmed: Boolean? = null,
    @Json(name = "transferred_data_plan_count")
    val transferredDataPlanCount: Int? = null
)
