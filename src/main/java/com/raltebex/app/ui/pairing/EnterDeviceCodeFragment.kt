package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentEnterDeviceCodeBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.launch

/**
 * Enter Device Code fragment. Has a Scan QR affordance back to scanning.
 * In before-pick mode the Add Device CTA forwards to BLE Discovery (setPop);
 * in after-connect mode it submits the POP directly.
 */
class EnterDeviceCodeFragment : Fragment(R.layout.fragment_enter_device_code) {

    /** The shared activity-scoped ProvisioningViewModel. */
    private val provisioning: ProvisioningViewModel by activityViewModels {
        PairingViewModels.provisioningFactory
    }
    private val flow get() = provisioning.flow
    /**
     * Any fragment created without newInstance, or with no mode argument, behaves as before-pick.
     */
    private val mode: String
        get() = arguments?.getString(ARG_MODE) ?: MODE_BEFORE_PICK

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentEnterDeviceCodeBinding.bind(view)

        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.pairing_add_device_title,
            R.string.auth_back,
            onNavigate = {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            },
        )

        // Scan QR link: back to scanning.
        binding.linkScanQr.setOnClickListener {
            (requireActivity() as PairingActivity).navigateTo(ScanQrFragment())
        }

        // Add Device enabled only when the code is non-empty.
        binding.inputDeviceId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Reads the current busy flag so typing cannot re-enable the button while a
                // request is running.
                refreshEnabled(binding, flow.state.value.busy)
            }
        })

        binding.buttonAddDevice.setOnClickListener {
            val pop = binding.inputDeviceId.text?.toString().orEmpty()
            // The button is disabled for empty input, but this check still keeps an empty code
            // from reaching the flow.
            if (pop.isEmpty()) return@setOnClickListener
            // Clears the previous failure before a new attempt so an old error is not rendered
            // against the new code.
            flow.clearFailure()
            // Only the exact after-connect value submits here; any other mode string takes the
            // before-pick path.
            if (mode == MODE_AFTER_CONNECT) {
                // After-connect: submit the POP directly.
                flow.submitPop(pop)
            } else {
                // Before-pick: forward into the BLE flow with the POP.
                flow.setPop(pop)
                (requireActivity() as PairingActivity).navigateTo(BleDiscoveryFragment())
            }
        }

        // Render busy / failure / popUnavailable.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the view is redrawn from
            // the latest state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.state.collect { s ->
                    binding.progress.visibility = if (s.busy) View.VISIBLE else View.INVISIBLE
                    refreshEnabled(binding, s.busy)
                    PairingErrorText.render(binding.layoutDeviceId, s.failure)
                    // popUnavailable notice is shown in after-connect mode only.
                    binding.textCodeUnavailable.visibility =
                        if (s.popUnavailable && mode == MODE_AFTER_CONNECT) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun refreshEnabled(binding: FragmentEnterDeviceCodeBinding, busy: Boolean) {
        // Both callers funnel through here, so either busy state or an empty field disables the
        // button.
        binding.buttonAddDevice.isEnabled = !busy && !binding.inputDeviceId.text.isNullOrEmpty()
    }

    companion object {
        const val MODE_BEFORE_PICK = "before_pick"
        const val MODE_AFTER_CONNECT = "after_connect"
        private const val ARG_MODE = "mode"

        fun newInstance(mode: String): EnterDeviceCodeFragment =
            EnterDeviceCodeFragment().apply { arguments = bundleOf(ARG_MODE to mode) }
    }
}
