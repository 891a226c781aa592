/*
 * Request body carrying one required flag, serialized as confirm_cellular_plan_transfer.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class ReleaseTransferRequest(
    @Json(name = "confirm_cellular_plan_transfer")
    val confirmCellularPlanTransfer: Boolean
)
