package com.raltebex.app.ui.pairing

import com.raltebex.app.data.pairing.BindStatusResponse
import com.raltebex.app.data.pairing.PairingResult

/**
 * UI state of the pairing screen.
 */
data class PairingUiState(
    /** Device being paired. */
    val deviceId: String? = null,
    val polling: Boolean = false,
    val lastStatus: BindStatusResponse? = null,
    val active: Boolean = false,
    val timedOut: Boolean = false,
    val failure: PairingResult<*>? = null,
)
