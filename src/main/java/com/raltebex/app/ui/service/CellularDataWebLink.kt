package com.raltebex.app.ui.service

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.auth.WebHandoffRepository
import com.raltebex.app.data.devices.DevicesResult

import kotlinx.coroutines.launch

/**
 * Cellular-data purchase/manage handoff to the web: the handoff URL is opened in an external
 * browser.
 */
object CellularDataWebLink {

    /**
     * Both values must match exactly and case-sensitively. A null role or classification yields
     * false.
     */
    fun showsPurchase(role: String?, classification: String?): Boolean =
        role == "OWNER" && classification == "internal_eiotclub"

    /** 401 -> re-sign-in, 500 -> try again, other API statuses -> generic, no response -> network,
     *  anything else -> load failed. */
    fun errorRes(result: DevicesResult<*>): Int = when (result) {
        is DevicesResult.ApiFailure -> when (result.httpStatus) {
            401 -> R.string.err_session_expired
            500 -> R.string.err_try_again
            else -> R.string.err_generic_400
        }
        is DevicesResult.TransportFailure -> R.string.err_network
        else -> R.string.err_load_failed
    }

    /** Web fallback is permitted for a 409 missing_email, a 500, or a transport failure. */
    fun permitsFallback(result: DevicesResult<*>): Boolean = when (result) {
        is DevicesResult.ApiFailure -> result.httpStatus == 409 && result.errorCode == "missing_email" ||
                result.httpStatus == 500
        is DevicesResult.TransportFailure -> true
        else -> false
    }

    /** Requests a handoff and opens its URL externally; on failure the error is shown and, where
     *  permitted, the fallback page is opened instead. The button is disabled while pending
     *  (anti-duplication). */
    fun open(
        fragment: Fragment,
        errorText: TextView,
        deviceId: String,
        button: android.view.View,
        repository: WebHandoffRepository =
            (fragment.requireActivity().application as RaltebexApplication).authContainer.webHandoffRepository,
    ) {
        // A tap while a request is pending returns here, so only one handoff runs at a time.
        if (!button.isEnabled) return
        button.isEnabled = false
        errorText.visibility = android.view.View.GONE
        // Tied to the view lifecycle, so destroying the view cancels the request.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                val handoff = repository.create(deviceId)
                val url = when (handoff) {
                    is DevicesResult.Success -> handoff.data.url
                    else -> {
                        // A transport failure formats err_network with the app name. Every other
                        // failure takes errorRes's text unformatted.
                        errorText.text =
                            if (handoff is DevicesResult.TransportFailure) {
                                errorText.context.getString(
                                    R.string.err_network,
                                    errorText.context.getString(R.string.app_name),
                                )
                            } else {
                                errorText.context.getText(errorRes(handoff))
                            }
                        errorText.visibility = android.view.View.VISIBLE
                        // The error stays visible even when the fallback page is opened, so it
                        // remains on screen after returning.
                        if ("https://vendor.example/services/cellular-data".isNotEmpty() && permitsFallback(handoff)) {
                            "https://vendor.example/services/cellular-data"
                        } else null
                    }
                }
                if (url != null) {
                    try {
                        // With no app able to view the URL, the no-browser message replaces the
                        // handoff error.
                        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (_: ActivityNotFoundException) {
                        errorText.setText(R.string.settings_no_browser_app)
                        errorText.visibility = android.view.View.VISIBLE
                    }
                }
            } finally {
                // This also runs on cancellation, so the button is never left disabled.
                button.isEnabled = true
            }
        }
    }
}
