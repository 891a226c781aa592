/*
 * Moshi model of the confirmation flags; cellular_plan_transfer may be absent, leaving null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TransferConfirmationRequired(
    @Json(name = "cellular_plan_transfer") val cellularPlanTransfer: Boolean? = null,
)
