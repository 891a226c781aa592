/*
 * Relative endpoint paths used by the API's GET annotations, plus status and entitlement string
 * values.
 */
package com.raltebex.app.data.subscriptions

/** Path and vocabulary constants for the subscriptions feature. */
object SubscriptionsContract {
    /**
     * These paths have no leading slash, so Retrofit resolves them against the base URL.
     */
    const val PATH_SUBSCRIPTIONS_CURRENT = "api/app/subscriptions/current"
    const val PATH_SUBSCRIPTIONS_PLANS = "api/app/subscriptions/plans"
    const val PATH_CELLULAR_DATA_PLANS = "api/app/cellular-data/plans"
    const val PATH_CELLULAR_DATA_PACKAGES = "api/app/devices/{id}/cellular-data/packages"

    // Subscription status tokens.
    const val STATUS_TRIALING = "TRIALING"
    const val STATUS_ACTIVE = "ACTIVE"
    const val STATUS_PAST_DUE = "PAST_DUE"
    const val STATUS_PAUSED = "PAUSED"
    /**
     * ACTIVE comes first here, unlike the declaration order above; as a List, it cannot be a
     * const.
     */
    val STATUS_TOKENS: List<String> = listOf(STATUS_ACTIVE, STATUS_TRIALING, STATUS_PAST_DUE, STATUS_PAUSED)

    // Entitlement keys.
    const val ENTITLEMENT_CLOUD_PLAYBACK = "cloud_playback"
    const val ENTITLEMENT_AI_SUMMARY = "ai_summary"
    const val ENTITLEMENT_SMART_SEARCH = "smart_search"
}
