package com.raltebex.app.ui.ai

import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.grantsSmartSearch

/**
 * Account-level AI entitlement resolver: the account counts as granted
 * when any of its devices carries a smart-search grant.
 */
object AiAccountAccess {

    /** True iff any device in [devices] carries a smart-search grant. */
    fun anySmartSearchGrant(devices: List<AppDeviceSummary>): Boolean =
        devices.any { it.aiAccessSummary.grantsSmartSearch }
}
