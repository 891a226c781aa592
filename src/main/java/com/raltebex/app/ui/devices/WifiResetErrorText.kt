package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult

/**
 * Pure string resolution for the wifi-reset lane: logical error → generic
 * string. `reset_already_used` has its own dedicated string; the Appendix C
 * (http, code) pairs route centrally through [DevicesErrorText]; anything
 * uncovered degrades to `err_load_failed`, transport → `err_network`,
 * decode → `err_load_failed`.
 */
object WifiResetErrorText {

    /**
     * 409 appears with two codes, so matching is on the (status, code) pair, not on the status
     * alone.
     */
    private val appendixC: Set<Pair<Int, String>> = setOf(
        401 to "unauthorized",
        403 to "device_not_owned",
        404 to "device_not_found",
        409 to "device_not_active",
        409 to "device_offline",
        502 to "command_publish_failed",
    )

    fun stringRes(failure: DevicesResult<*>): Int {
        val api = failure as? DevicesResult.ApiFailure
        if (api != null) {
            // reset_already_used has its own dedicated string distinct from the
            // generic 409 conflict.
            if (api.httpStatus == 409 && api.errorCode == "reset_already_used") {
                return R.string.bind_reset_already_used
            }
            // A known status with an unlisted code, or any other pair, falls to err_load_failed
            // and never reaches DevicesErrorText.
            val listed = appendixC.any { it.first == api.httpStatus && it.second == api.errorCode }
            return if (listed) DevicesErrorText.errorStringRes(api.httpStatus, api.errorCode)
            else R.string.err_load_failed
        }
        if (failure is DevicesResult.TransportFailure) return R.string.err_network
        if (failure is DevicesResult.DecodeFailure) return R.string.err_load_failed
        // A non-failure result carries no display string; degrade rather than throw.
        return R.string.err_load_failed
    }
}
