package com.raltebex.app.ui.pairing

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentPairingResultBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.WifiResetConfirmDialog
import com.raltebex.app.ui.devices.WifiResetReadback
import com.raltebex.app.ui.devices.WifiResetViewModel
import com.raltebex.app.ui.service.ServiceSupportViewModel
import com.raltebex.app.ui.settings.SettingsErrorText
import com.google.android.material.color.MaterialColors
import kotlinx.coroutines.launch

/**
 * Pairing result screen. Success, timed-out, rejected, failed and reset-exit variants
 * share this layout; rejected and timed-out results track [PairingUiState].
 * "Reset and add again" confirms via [WifiResetConfirmDialog] before restarting
 * from Bluetooth Discovery.
 */
class PairingResultFragment : Fragment(R.layout.fragment_pairing_result) {

    private val viewModel: PairingViewModel by activityViewModels { PairingViewModels.factory }

    // Activity-scoped; used to arm the restricted restart after a Wi-Fi reset.
    private val provisioning: ProvisioningViewModel by activityViewModels {
        PairingViewModels.provisioningFactory
    }
    private val wifiReset: WifiResetViewModel by activityViewModels {
        WifiResetViewModel.factory
    }

    private val supportViewModel: ServiceSupportViewModel by viewModels {
        ServiceSupportViewModel.factory
    }

    /**
     * Null when the fragment was built without newInstance, whereas onViewCreated requires
     * arguments.
     */
    val kind: String?
        get() = arguments?.getString(ARG_KIND)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPairingResultBinding.bind(view)
        val kind = requireArguments().getString(ARG_KIND)
        // Read once as a snapshot for the first render; for rejected and timed-out results, the
        // collector at the end keeps the screen current after that.
        val state = viewModel.state.value

        if (kind == KIND_RESET_EXIT) {
            binding.textBackendMessage.text = wifiReset.state.value.exit?.let { exit ->
                WifiResetReadback.text(requireContext(), exit)
            } ?: ""
        }
        // Terminal dead-end: the back action does nothing and the navigation icon is dropped.
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, null, R.string.auth_back) { }
        // Removing the icon also removes the no-op back target.
        binding.appBar.topAppBar.navigationIcon = null

        // Tint the glyph to the outcome: success reads as positive, everything else as an error.
        binding.illustration.statusIcon.apply {
            if (kind == KIND_SUCCESS) {
                setImageResource(R.drawable.ic_check_circle_24)
                ImageViewCompat.setImageTintList(
                    this,
                    ColorStateList.valueOf(
                        MaterialColors.getColor(this, R.attr.colorSuccess),
                    ),
                )
            } else {
                setImageResource(R.drawable.ic_error_24)
                ImageViewCompat.setImageTintList(
                    this,
                    ColorStateList.valueOf(
                        MaterialColors.getColor(this, androidx.appcompat.R.attr.colorError),
                    ),
                )
            }
            visibility = View.VISIBLE
        }
        binding.textTitle.setText(
            when (kind) {
                KIND_SUCCESS -> R.string.pairing_result_success_title
                KIND_TIMED_OUT -> R.string.pairing_result_timeout_title
                else -> R.string.pairing_result_error_title
            },
        )
        val backendMessage = state.lastStatus?.message
        // The reset-exit readback set above is kept.
        if (kind != KIND_RESET_EXIT) {
            binding.textBackendMessage.text =
                if (kind == KIND_REJECTED || kind == KIND_TIMED_OUT) {
                    ""
                } else {
                    backendMessage.orEmpty()
                }
        }
        PairingErrorText.render(binding.textError, state)

        binding.buttonGoToDashboard.setOnClickListener {
            // Reset the shared pairing state before the pairing Activity finishes.
            viewModel.reset()
            requireActivity().finish()
        }
        binding.buttonResetAndAddAgain.setOnClickListener { onResetAndAddAgain() }

        // Observe the Wi-Fi reset lane: failures surface on this screen; once an entry
        // arrives, polling is cancelled, the restricted restart is armed and the
        // Activity swaps to Bluetooth Discovery.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                wifiReset.state.collect { s ->
                    s.failureRes?.let { resId ->
                        binding.textError.setText(
                            DevicesErrorText.formatRes(requireContext(), resId),
                        )
                        binding.textError.isVisible = true
                    }
                    // The entry is consumed before acting on it, so when the view returns to
                    // STARTED and the collector replays the current state, the restart is not
                    // armed twice or the terminal swapped again.
                    s.entry?.let { entry ->
                        wifiReset.consumeEntry()
                        // Polling is stopped before the restricted restart is armed, so no late
                        // status from the old pairing reaches the new flow.
                        viewModel.cancelPolling()
                        provisioning.flow.beginRestrictedRestart()
                        (requireActivity() as PairingActivity)
                            .replaceTerminal(BleDiscoveryFragment())
                    }
                }
            }
        }

        binding.buttonGetSupport.setOnClickListener { supportViewModel.openSupport() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                supportViewModel.state.collect { s ->
                    binding.buttonGetSupport.isEnabled = !s.loading
                    // In the idle state text_error is left alone, because it also shows the
                    // pairing error and Wi-Fi reset failures.
                    if (s.loading || s.failure != null || s.url != null) {
                        SettingsErrorText
                            .renderFailure(binding.textError, s.failure)
                    }
                    s.url?.let { url ->
                        supportViewModel.consumeUrl()
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url),
                                ),
                            )
                        } catch (_: ActivityNotFoundException) {
                            binding.textError.setText(R.string.settings_no_browser_app)
                            binding.textError.isVisible = true
                        }
                    }
                }
            }
        }

        // Success, failed and reset-exit results stay as first rendered.
        if (kind != KIND_REJECTED && kind != KIND_TIMED_OUT) return
        // Rejected and timed-out results follow the live pairing state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { s -> render(binding, kind, s) }
            }
        }
    }

    // Maps the live [PairingUiState] onto this result screen: a rejected result that
    // became active moves on to the timezone chooser (or success), one that timed out
    // to the timeout screen; otherwise the mapped copy is shown.
    private fun render(
        binding: FragmentPairingResultBinding,
        kind: String?,
        state: PairingUiState,
    ) {
        // This screen must be hosted by PairingActivity, or the cast throws.
        val host = requireActivity() as PairingActivity
        // Only a rejected result redirects. A timed-out screen that redirected on state.timedOut
        // would keep replacing itself with another timed-out screen.
        if (kind == KIND_REJECTED) {
            when {
                state.active -> {
                    // Pairing completed after all.
                    host.replaceTerminal(
                        state.deviceId?.let { PairingTimezoneFragment.newInstance(it) } ?: success(),
                    )
                    return
                }
                state.timedOut -> {
                    host.replaceTerminal(timedOut())
                    return
                }
            }
        }
        // A status with no mapped presentation leaves the copy set in onViewCreated unchanged.
        val presentation = BindResultPresentation.from(state.lastStatus) ?: return
        binding.textTitle.setText(presentation.title)
        binding.textBackendMessage.setText(presentation.body)
        binding.textHint.isVisible = presentation.hint != null
        presentation.hint?.let { binding.textHint.setText(it) }
        binding.buttonResetAndAddAgain.isVisible = presentation.showResetButton
        binding.buttonGetSupport.isVisible = presentation.showSupport
    }

    private fun onResetAndAddAgain() {
        // With no device id, the button does nothing and no dialog is shown.
        val deviceId = viewModel.state.value.deviceId ?: return
        // Clear any stale failure so a retry surfaces fresh; on confirmation the
        // device is handed to the Wi-Fi reset view model.
        wifiReset.clearFailure()
        // The binding is not kept as a field, so the error view is looked up by id; it is skipped
        // when the view is already gone.
        view?.findViewById<View>(R.id.text_error)?.isVisible = false
        WifiResetConfirmDialog.show(requireContext()) {
            wifiReset.request(deviceId)
        }
    }

    companion object {
        private const val KIND_SUCCESS = "success"
        private const val KIND_TIMED_OUT = "timed_out"
        private const val KIND_REJECTED = "rejected"
        private const val KIND_FAILED = "failed"

        // Terminal that reads back how the Wi-Fi reset exited.
        const val KIND_RESET_EXIT = "reset_exit"
        private const val ARG_KIND = "kind"

        fun success(): PairingResultFragment = newInstance(KIND_SUCCESS)

        fun timedOut(): PairingResultFragment = newInstance(KIND_TIMED_OUT)

        fun rejected(): PairingResultFragment = newInstance(KIND_REJECTED)

        fun resetExit(): PairingResultFragment = newInstance(KIND_RESET_EXIT)

        fun failed(): PairingResultFragment = newInstance(KIND_FAILED)

        /**
         * Every kind is created here, so ARG_KIND always holds one of the constants above.
         */
        private fun newInstance(kind: String): PairingResultFragment = PairingResultFragment().apply {
            arguments = Bundle().apply { putString(ARG_KIND, kind) }
        }
    }
}
