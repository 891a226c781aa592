package com.raltebex.app.ui.ai

import com.raltebex.app.R

/**
 * AI entry gate: enabled when the account holds a grant, otherwise locked
 * with an explanation string.
 */
sealed class AiEntryDecision {

    /** True when the AI destination is selectable (grant present). */
    abstract val isEnabled: Boolean

    /** String resource explaining a locked state; null when enabled. */
    abstract val noteRes: Int?

    object Enabled : AiEntryDecision() {
        override val isEnabled: Boolean = true
        override val noteRes: Int? = null
    }

    object Locked : AiEntryDecision() {
        override val isEnabled: Boolean = false
        /**
         * Only Locked carries a note, so noteRes is non-null exactly when isEnabled is false.
         */
        override val noteRes: Int? = R.string.ai_locked_note
    }

    companion object {
        /** Maps the account-level grant flag to a decision. */
        fun of(granted: Boolean): AiEntryDecision = if (granted) Enabled else Locked
    }
}
