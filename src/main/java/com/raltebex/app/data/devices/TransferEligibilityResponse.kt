/*
 * Moshi model of a device transfer eligibility reply, nesting TransferWarning entries and
 * TransferConfirmationRequired flags.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * All fields are nullable, so callers must treat absent keys as unknown.
 */
data class TransferEligibilityResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    val owner: Boolean? = null,
    @Json(name = "can_release") val canRelease: Boolean? = null,
    @Json(name = "binding_status") val bindingStatus: String? = null,
    @Json(name = "blocker_code") val blockerCode: String? = null,
    val warnings: List<TransferWarning>? = null,
    @Json(name = "confirmation_required") val confirmationRequired: TransferConfirmationRequired? = null,
    @Json(name = "transferable_data_plan_count") val transferableDataPlanCount: Int? = null,
)
