package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json

/** The account's current subscription; status is one of SubscriptionsContract.STATUS_TOKENS. */
data class SubscriptionCurrent(
    @Json(name = "plan_code") val planCode: String? = null,
    @Json(name = "plan_name") val planName: String? = null,
    val status: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
)
