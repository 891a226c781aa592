package com.raltebex.app.data.devices

/**
 * Only a terminal response maps to SUCCEEDED or FAILED; anything else, including a null terminal,
 * is UNKNOWN.
 */
fun CommandStatusResponse.commissioningOutcome(): CommissioningCommandOutcome = when {
    terminal == true && status == "SUCCEEDED" -> CommissioningCommandOutcome.SUCCEEDED
    terminal == true && status == "FAILED" -> CommissioningCommandOutcome.FAILED
    else -> CommissioningCommandOutcome.UNKNOWN
}

fun AppDeviceDetail.commissioningTargetFacts(): CommissioningTargetFacts? =
    if (NetworkCommissioningContract.isSupported(capabilities)) {
        // Null without the capability, so targetVerified then returns false.
        CommissioningTargetFacts(wifi?.ssidHex, wifi?.connected, activeUplink)
    } else {
        null
    }
