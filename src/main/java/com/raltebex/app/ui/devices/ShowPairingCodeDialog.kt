/*
 * Fetches the pairing code for the view model's device, classifies it, then shows a dialog with an
 * OK button holding either the code or a formatted error.
 */
package com.raltebex.app.ui.devices

import android.widget.TextView
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal suspend fun DeviceSettingsFragment.showPairingCodeDialog() {
    // This cast throws unless the application class is RaltebexApplication.
    val app = requireContext().applicationContext as RaltebexApplication
    val outcome = PairingCodeReveal.outcome(
        app.pairingContainer.repository.pairingCode(viewModel.deviceId),
    )
    val builder = MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.pairing_code_reveal_title)
        .setPositiveButton(android.R.string.ok, null)
    when (outcome) {
        is PairingCodeReveal.Outcome.Revealed -> {
            // Inflated with a null parent because the dialog supplies its own container for the
            // view.
            val view = layoutInflater.inflate(R.layout.dialog_pairing_code, null)
            view.findViewById<TextView>(R.id.text_pairing_code).text = outcome.code
            builder.setView(view)
        }
        is PairingCodeReveal.Outcome.Failed ->
            builder.setMessage(DevicesErrorText.formatRes(requireContext(), outcome.message))
    }
    builder.show()
}
