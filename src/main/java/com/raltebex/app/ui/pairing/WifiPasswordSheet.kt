/*
 * Collects Wi-Fi credentials in a bottom sheet and passes them to a caller-supplied callback,
 * either for a scanned network or for a typed SSID. Callers build it through the two companion
 * factories, which set the public properties before showing it. onViewCreated reads those
 * properties once, closes the sheet if the needed callback is missing, and then sets up the views.
 * Each submission hands the caller an onResult callback: null closes the sheet, and a message
 * shows the error and lets the user retry. A local in-progress flag, shared by the text watchers
 * and the click listener, keeps the submit button disabled while a request is pending.
 */
package com.raltebex.app.ui.pairing

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentManager
import com.raltebex.app.R
import com.raltebex.app.data.provisioning.EspWifiNetwork
import com.raltebex.app.databinding.SheetWifiPasswordBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Bottom sheet that asks for a Wi-Fi password, optionally together with a manually entered SSID. */
class WifiPasswordSheet : BottomSheetDialogFragment(R.layout.sheet_wifi_password) {
    /**
     * These properties are set only by the factories before showing and are not written to saved
     * state, so a sheet re-created without them finds them null and closes itself.
     */
    var network: EspWifiNetwork? = null
    var label: CharSequence? = null
    var storedPassword: String? = null
    var manualEntry = false
    /**
     * Used when manualEntry is false; onSubmitManual is used when it is true.
     */
    var onSubmit: ((password: String, rememberPassword: Boolean, onResult: (message: String?) -> Unit) -> Unit)? = null
    var onSubmitManual: ((ssid: String, password: String, rememberPassword: Boolean, onResult: (message: String?) -> Unit) -> Unit)? = null
    var onDismissed: (() -> Unit)? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The properties are copied into locals once, so the later non-null assertions rely on
        // these checks.
        val n = network
        val submit = onSubmit
        val submitManual = onSubmitManual
        if (manualEntry) {
            if (submitManual == null) {
                dismissAllowingStateLoss()
                return
            }
        } else if (n == null || submit == null) {
            dismissAllowingStateLoss()
            return
        }
        val binding = SheetWifiPasswordBinding.bind(view)
        val viewContext = view.context
        if (manualEntry) {
            binding.textSelectedNetwork.visibility = View.GONE
            binding.textManualSsidLabel.visibility = View.VISIBLE
            binding.inputSsidLayout.visibility = View.VISIBLE
            binding.textSelectedNetwork.text = label
        } else {
            binding.textSelectedNetwork.visibility = View.VISIBLE
            binding.textManualSsidLabel.visibility = View.GONE
            binding.inputSsidLayout.visibility = View.GONE
            binding.textSelectedNetwork.text = label
        }

        // The non-null assertion holds because the non-manual path returned early when n was null.
        // Manual entry always shows the password field.
        val showPasswordField = if (manualEntry) true else WifiSetupSelection.showsPasswordField(n!!)
        binding.textWepNetworkWarning.visibility = View.GONE

        binding.inputPasswordLayout.visibility = if (showPasswordField) View.VISIBLE else View.GONE
        binding.textPasswordLabel.visibility = if (showPasswordField) View.VISIBLE else View.GONE
        binding.textOpenNoPassword.visibility = if (showPasswordField) View.GONE else View.VISIBLE

        binding.textEmptyPasswordBlock.visibility = View.GONE

        binding.checkRememberPassword.visibility = if (showPasswordField) View.VISIBLE else View.GONE
        binding.textRememberPasswordNote.visibility = if (showPasswordField) View.VISIBLE else View.GONE
        binding.textRememberPasswordNote.text =
            viewContext.getString(R.string.wifi_setup_remember_password_note, viewContext.getString(R.string.app_name))
        // The checkbox starts disabled and becomes enabled only when the password watcher sees
        // non-empty text.
        binding.checkRememberPassword.isEnabled = false

        // This flag is captured by the local functions, the watchers and the click listener, so
        // they all see the same pending state.
        var submitInProgress = false

        // Only manual mode needs a non-empty SSID. An empty password never disables submit.
        fun hasRequiredTarget(): Boolean =
            if (manualEntry) !binding.inputSsid.text.isNullOrEmpty() else true

        fun refreshSubmitEnabled() {
            binding.buttonSubmitCredentials.isEnabled =
                !submitInProgress && hasRequiredTarget()
        }

        binding.inputPassword.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {}

                // Clearing the password also unchecks remember, so an empty password is never
                // submitted as remembered.
                override fun afterTextChanged(s: Editable?) {
                    val hasPasswordText = !s.isNullOrEmpty()
                    binding.checkRememberPassword.isEnabled = hasPasswordText
                    if (!hasPasswordText) {
                        binding.checkRememberPassword.isChecked = false
                    }
                    refreshSubmitEnabled()
                }
            },
        )

        binding.inputSsid.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {}

                override fun afterTextChanged(s: Editable?) {
                    refreshSubmitEnabled()
                }
            },
        )
        // This sets the initial button state, because the watchers fire only when the text
        // changes.
        refreshSubmitEnabled()

        val storedPassword = storedPassword

        // setText fires the password watcher, which enables the checkbox for non-empty text.
        // Checking it afterwards keeps that watcher from unchecking it.
        if (showPasswordField && !manualEntry && storedPassword != null) {
            binding.inputPassword.setText(storedPassword)
            binding.checkRememberPassword.isChecked = true
        }

        binding.buttonSubmitCredentials.setOnClickListener {
            val password = binding.inputPassword.text?.toString().orEmpty()
            // Remembering requires text. For example, a checked box with an empty password yields
            // false.
            val rememberPassword = binding.checkRememberPassword.isChecked && password.isNotEmpty()
            // The button stays disabled until the caller invokes onResult, which blocks a second
            // submission.
            submitInProgress = true
            refreshSubmitEnabled()
            binding.textSubmissionError.visibility = View.GONE
            // A null message means success; otherwise it is shown as the error.
            val onResult: (String?) -> Unit = { message ->
                submitInProgress = false
                if (message == null) {
                    // Clearing the password fires its watcher, which unchecks and disables
                    // remember before the sheet closes.
                    binding.inputSsid.text?.clear()
                    binding.inputPassword.text?.clear()
                    dismiss()
                } else {
                    binding.textSubmissionError.text = message
                    binding.textSubmissionError.visibility = View.VISIBLE
                    refreshSubmitEnabled()
                }
            }
            if (manualEntry) {
                val ssid = binding.inputSsid.text?.toString().orEmpty()
                // The assertion is backed by the early manualEntry check on submitManual.
                submitManual!!.invoke(ssid, password, rememberPassword, onResult)
            } else {
                // The assertion is backed by the early check that submit is non-null in network
                // mode.
                submit!!.invoke(password, rememberPassword, onResult)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every dismissal, including the early self-dismiss when the needed callback
        // is missing.
        onDismissed?.invoke()
    }

    companion object {
        /**
         * Both factories use this one tag.
         */
        private const val TAG = "wifi_password_sheet"

        /**
         * Opens the sheet for a scanned network. A non-null storedPassword prefills the field and
         * checks remember, but only when the network shows a password field.
         */
        fun show(
            manager: FragmentManager,
            network: EspWifiNetwork,
            label: CharSequence,
            storedPassword: String?,
            onSubmit: (password: String, rememberPassword: Boolean, onResult: (message: String?) -> Unit) -> Unit,
            onDismiss: () -> Unit,
        ) {
            WifiPasswordSheet().apply {
                this.network = network
                this.label = label
                this.storedPassword = storedPassword
                this.onSubmit = onSubmit
                this.onDismissed = onDismiss
            }.show(manager, TAG)
        }

        /**
         * Opens the sheet in manual mode, where network, label and storedPassword stay null, so
         * the SSID field is shown and nothing is prefilled.
         */
        fun showManualEntry(
            manager: FragmentManager,
            onSubmit: (ssid: String, password: String, rememberPassword: Boolean, onResult: (message: String?) -> Unit) -> Unit,
            onDismiss: () -> Unit,
        ) {
            WifiPasswordSheet().apply {
                manualEntry = true
                onSubmitManual = onSubmit
                onDismissed = onDismiss
            }.show(manager, TAG)
        }
    }
}
