package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json

/** current is null when the account has no subscription. */
data class SubscriptionCurrentResponse(
    val current: SubscriptionCurrent? = null,
    @Json(name = "cloud_plan_summary") val cloudPlanSummary: SubscriptionCloudPlanSummary? = null,
)
