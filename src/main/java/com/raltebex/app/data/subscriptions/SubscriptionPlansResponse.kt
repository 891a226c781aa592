/*
 * Wraps the plan list; a missing plans key decodes to null.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionPlansResponse(
    val plans: List<SubscriptionPlan>? = null,
)
