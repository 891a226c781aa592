package com.raltebex.app.ui.service

import com.raltebex.app.data.subscriptions.SubscriptionPlan

/** Plan features looked up in the plan catalog. Empty features are dropped. */
object ServicePlanFeatures {

    /** The `features` of the plan with this code, or empty when the code is missing or unknown to
     *  the catalog. */
    fun features(planCode: String?, plans: List<SubscriptionPlan>): List<String> {
        // An empty code stops here, so it can never match a catalog plan whose code is empty.
        if (planCode.isNullOrEmpty()) return emptyList()
        // When codes repeat, the first matching plan wins.
        return plans.firstOrNull { it.planCode == planCode }
            ?.features
            .orEmpty()
            .filter { it.isNotEmpty() }
    }
}
