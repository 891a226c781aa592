package com.raltebex.app.ui.service

import com.raltebex.app.R

/**
 * Maps backend subscription status codes to localized label resources.
 * Unknown codes map to `null`, so a new backend code never crashes the UI.
 */
object ServiceSubscriptionStatusText {
    sealed interface Text {
        data class Frozen(val res: Int) : Text
    }

    /**
     * Matching is exact and case-sensitive. A null token, or a lowercase code such as "active",
     * returns null.
     */
    fun text(token: String?): Text? =
        when (token) {
            "ACTIVE" -> Text.Frozen(R.string.sub_status_active)
            "TRIALING" -> Text.Frozen(R.string.sub_status_trialing)
            "PAUSED" -> Text.Frozen(R.string.sub_status_paused)
            "PAST_DUE" -> Text.Frozen(R.string.sub_status_past_due)
            else -> null
        }
}
