/*
 * Turns a bind status response into the title, body, optional hint and button choices for the
 * result screen. from() branches first on requestStatus and then on resettable; any other status,
 * or no status at all, yields null.
 */
package com.raltebex.app.ui.pairing

import com.raltebex.app.R
import com.raltebex.app.data.pairing.BindStatusResponse

object BindResultPresentation {

    /**
     * Exact string match; a null status gives false, because the safe call yields null.
     */
    fun isRejected(status: BindStatusResponse?): Boolean =
        status?.requestStatus == "rejected"

    /** Null when there is no status or it is neither rejected nor timed out. */
    fun from(status: BindStatusResponse?): BindResultCopy? {
        if (status == null) return null
        // A missing resettable flag counts as false, so the restart copy is chosen.
        val resettable = status.resettable == true
        return when (status.requestStatus) {
            "rejected" ->
                // An ICCID conflict cannot be resolved by a reset, so support is offered instead.
                if (status.rejectReason == "iccid_conflict") {
                    // This rule is checked before resettable, so an ICCID conflict shows support
                    // and never the reset button, even when resettable is true.
                    BindResultCopy(
                        R.string.pairing_result_error_title,
                        R.string.bind_failed_in_use_body,
                        hint = null,
                        showResetButton = false,
                        showSupport = true,
                    )
                } else if (resettable) {
                    BindResultCopy(
                        R.string.pairing_result_error_title,
                        R.string.bind_failed_reset_body,
                        hint = null,
                        showResetButton = true,
                    )
                } else {
                    BindResultCopy(
                        R.string.pairing_result_error_title,
                        R.string.bind_failed_restart_body,
                        hint = null,
                        showResetButton = false,
                    )
                }
            "timedout" ->
                if (resettable) {
                    // Example: requestStatus "timedout" with resettable true gives the timeout
                    // title, the reset body, no hint and the reset button.
                    BindResultCopy(
                        R.string.pairing_result_timeout_title,
                        R.string.bind_timeout_reset_body,
                        hint = null,
                        showResetButton = true,
                    )
                } else {
                    // Only this branch carries a hint. Example: "timedout" with resettable null
                    // gives the restart body, the network hint and no reset button.
                    BindResultCopy(
                        R.string.pairing_result_timeout_title,
                        R.string.bind_timeout_restart_body,
                        hint = R.string.bind_timeout_network_hint,
                        showResetButton = false,
                    )
                }
            else -> null
        }
    }
}
