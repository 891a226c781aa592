/*
 * Closed set of outcomes a connection-type request can end in; only Failed carries data, an
 * optional reason.
 */
package com.raltebex.app.ui.devices

sealed class ConnectionTypeOutcome {
    object Succeeded : ConnectionTypeOutcome()

    /** Reported failure with an optional reason. */
    data class Failed(val failReason: String?) : ConnectionTypeOutcome()

    object CommissioningFailed : ConnectionTypeOutcome()

    object Expired : ConnectionTypeOutcome()

    object Unavailable : ConnectionTypeOutcome()
}
