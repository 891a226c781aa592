package com.raltebex.app.ui.service

import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * Maps the raw SIM state to a short localized label.
 */
object SimStatusText {

    /**
     * Maps the raw SIM state to a short localized label, or null when no state is known.
     * Unknown states fold to a neutral "pending" label.
     *
     * Special case: a `NON_ACTIVATED_NAME` sim that already has a [packageCode] and is entitled to
     * data ([dataTotalMb] > 0) reads as ready for trial rather than "pending activation".
     *
     * Returns a `@StringRes` id rather than a resolved [String]; the caller resolves it.
     */
    @StringRes
    fun statusRes(status: String?, packageCode: String?, dataTotalMb: Long?): Int? = when {
        // Null and empty both mean no known state; every later branch compares the uppercased
        // status, so matching ignores case.
        status.isNullOrEmpty() -> null
        status.uppercase() == "ACTIVATED_NAME" || status.uppercase() == "ACTIVE" -> R.string.sim_status_active
        // Must stay above the plain NON_ACTIVATED_NAME branch, which matches the same status and
        // would otherwise always win.
        status.uppercase() == "NON_ACTIVATED_NAME" && !packageCode.isNullOrEmpty() &&
            (dataTotalMb ?: 0L) > 0L -> R.string.sim_status_trial_ready
        status.uppercase() == "NON_ACTIVATED_NAME" -> R.string.sim_status_pending_activation
        status.uppercase() == "DEACTIVATED_NAME" || status.uppercase() == "DEACTIVATED" ->
            R.string.sim_status_deactivated
        else -> R.string.sim_status_pending
    }
}
