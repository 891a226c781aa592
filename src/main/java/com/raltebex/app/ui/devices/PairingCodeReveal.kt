/*
 * Turns the result of a pairing-code request into either the code to show or a string resource for
 * the failure message. outcome is the single entry point. Several distinct server answers share
 * the unavailable copy, and only the rest go to PairingErrorText.
 */
package com.raltebex.app.ui.devices

import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.data.pairing.PairingResult
import com.raltebex.app.ui.pairing.PairingErrorText

/**
 * A 200 OK with an empty code is as unusable as an explicit 404, so both
 * collapse to the same copy.
 */
internal object PairingCodeReveal {
    /**
     * Error code that, together with a 404, marks the code as unavailable.
     */
    const val ERROR_PAIRING_CODE_UNAVAILABLE = "pairing_code_unavailable"

    sealed interface Outcome {
        data class Revealed(val code: String) : Outcome
        data class Failed(@StringRes val message: Int) : Outcome
    }

    /**
     * When PairingErrorText has no copy, API failures fall back to the load-failed string and
     * transport failures to the network string.
     */
    fun outcome(result: PairingResult<String>): Outcome =
        when (result) {
            is PairingResult.Success ->
                if (result.data.isEmpty()) {
                    Outcome.Failed(R.string.pairing_code_unavailable)
                } else {
                    Outcome.Revealed(result.data)
                }
            is PairingResult.ApiFailure -> when {
                // An ApiFailure carrying status 200 gets the same copy as an empty success.
                result.httpStatus == 200 -> Outcome.Failed(R.string.pairing_code_unavailable)
                // A 404 counts as unavailable only when its error code matches; other 404s go to
                // PairingErrorText.
                result.httpStatus == 404 &&
                    result.errorCode == ERROR_PAIRING_CODE_UNAVAILABLE ->
                    Outcome.Failed(R.string.pairing_code_unavailable)
                // Rate-limited (429) and service-unavailable (503) responses also show the
                // unavailable copy instead of a generic error.
                result.httpStatus == 503 || result.httpStatus == 429 ->
                    Outcome.Failed(R.string.pairing_code_unavailable)
                else -> Outcome.Failed(PairingErrorText.userCopyRes(result) ?: R.string.err_load_failed)
            }
            is PairingResult.TransportFailure ->
                Outcome.Failed(PairingErrorText.userCopyRes(result) ?: R.string.err_network)
        }
}
