package com.raltebex.app.ui.firmware

/** Determinate progress presentation for the current job, or honest indeterminate. */
sealed interface JobProgress {
    /**
     * Carries an integer percent; no range is enforced here.
     */
    data class Determinate(val percent: Int) : JobProgress
    data object Indeterminate : JobProgress
    data object None : JobProgress
}
