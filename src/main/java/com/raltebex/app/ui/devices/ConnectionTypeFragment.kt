/*
 * Shows one device's uplink state and lets the user pick Wi-Fi or cellular and submit the switch,
 * rendering ConnectionTypeViewModel's state on every change while the view is started.
 * Display-only settings are stored in the activity-scoped SettingsPresentationViewModel under the
 * device id when the view is destroyed, and restored first thing in the next onViewCreated, so a
 * re-created view opens on what was last shown. The activity-scoped WifiResetViewModel carries a
 * Wi-Fi reset request: once its state holds an entry, the fragment consumes it and opens the owner
 * guide. Status polling lives only inside the STARTED block.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.databinding.FragmentConnectionTypeBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import kotlinx.coroutines.launch

/** Switches a camera's uplink between Wi-Fi and cellular, following the switch until it settles. */
class ConnectionTypeFragment : Fragment(R.layout.fragment_connection_type) {

    private val viewModel: ConnectionTypeViewModel by viewModels { DeviceViewModels.factory }
    private val presentation: SettingsPresentationViewModel by activityViewModels()
    private val wifiReset: WifiResetViewModel by activityViewModels { WifiResetViewModel.factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restoring comes before the first render, so the initial frame already shows the values
        // the previous view of this device showed.
        viewModel.restorePresentation(presentation.connection[viewModel.deviceId])
        val binding = FragmentConnectionTypeBinding.bind(view)
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.health_label_connection, R.string.device_detail_back) {
            parentFragmentManager.popBackStack()
        }
        SettingsIntro.bind(binding.settingsIntro)
        binding.buttonSubmit.setText(R.string.recording_switch_action)
        binding.buttonSubmit.setOnClickListener { viewModel.submit() }
        binding.buttonResetWifi.setText(R.string.wifi_reset_confirm_button)
        binding.buttonResetWifi.setOnClickListener {
            wifiReset.clearFailure()
            WifiResetConfirmDialog.show(requireContext()) { wifiReset.request(viewModel.deviceId) }
        }
        // Renders the current value at once, so the view is filled before the STARTED block begins
        // collecting.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Both calls run on every entry into STARTED, so returning to the screen reloads
                // the device and picks up polling of a switch still under way.
                viewModel.refresh()
                viewModel.resumeIfSwitching()
                launch {
                    wifiReset.state.collect { reset ->
                        text(binding.textResetError, reset.failureRes?.let { DevicesErrorText.formatRes(requireContext(), it) })
                        if (reset.entry != null) {
                            // The command id is read from this emission before consumeEntry and
                            // endGuide run, and the guide is opened with that value.
                            val commandId = reset.commandId
                            wifiReset.consumeEntry()
                            wifiReset.endGuide()
                            WifiResetGuide.openOwnerGuide(requireContext(), viewModel.deviceId, commandId)
                        }
                    }
                }
                // This collect suspends until the block is cancelled as the lifecycle drops below
                // STARTED; that cancellation is what runs the finally block.
                try {
                    viewModel.state.collect { render(binding, it) }
                } finally {
                    // Polling stops at the screen boundary; resumeIfSwitching picks it up again.
                    viewModel.stopPolling()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Only the settingsDisplayOnly() part of the current state is kept, under this device id,
        // and it is stored before super.onDestroyView runs.
        presentation.connection[viewModel.deviceId] = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    private fun render(binding: FragmentConnectionTypeBinding, state: ConnectionTypeUiState) {
        val context = requireContext()
        val device = state.device
        // One spinner covers the initial load, a submit in progress, and the time the backend
        // still reports the switch as under way.
        binding.progress.isVisible = state.loading || state.submitting || state.showsBackendSwitching
        DevicesErrorText.render(binding.textError, state.loadFailure)
        binding.groupStatus.isVisible = device != null
        text(binding.textStatus, uplinkLabel(state.activeUplink))
        text(binding.textConnectionLabel, device?.connectionLabel)
        text(binding.textSimLabel, device?.sim?.carrier)
        text(binding.textOfflineReason, device?.offlineReason?.message)
        binding.textFallbackMedia.isVisible = false
        binding.textMeteredFallback.isVisible = false
        // Options accept input only once loaded and while no switch is pending; syncing marks only
        // the selected option, e.g. choosing cellular and submitting shows cellular as syncing
        // until both submitting and showsBackendSwitching clear.
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerModeOptions,
            values = UPLINKS,
            selected = state.selectedUplink,
            canWrite = state.loaded && !state.submitting && !state.showsBackendSwitching,
            label = ::uplinkLabel,
            body = { null },
            onSelect = viewModel::select,
            syncing = { it == state.selectedUplink && (state.submitting || state.showsBackendSwitching) },
        )
        binding.buttonSubmit.isEnabled = state.canSubmit
        text(binding.textSwitchNotice, DevicesErrorText.connectionSwitchOutcomeBusyText(context, state))
        DevicesErrorText.renderConnectionSwitch(binding.textSwitchError, state.shellFailure)
        val outcome = state.outcome
        text(binding.textOutcome, when (outcome) {
            ConnectionTypeOutcome.Expired -> getString(R.string.device_detail_command_expired)
            ConnectionTypeOutcome.CommissioningFailed, ConnectionTypeOutcome.Unavailable ->
                getString(R.string.device_detail_command_failed)
            else -> null
        })
        // A busy failure is already told by the switch notice.
        text(binding.textFailReason, (outcome as? ConnectionTypeOutcome.Failed)
            ?.takeIf { binding.textSwitchNotice.text.isEmpty() }
            ?.let { DeviceCommandStatusText.failedText(context, getString(R.string.device_detail_command_failed), it.failReason) })
        // The reset offer depends on this outcome and the device's parsed capabilities; with no
        // device loaded, null is what gets parsed.
        binding.buttonResetWifi.isVisible =
            WifiResetEntryGate.showsTryWifiResetOffer(outcome, DeviceCapabilities.parse(device?.capabilities))
    }

    /**
     * Only the two values in UPLINKS have labels; any other value, null included, yields null,
     * which text() hides.
     */
    private fun uplinkLabel(uplink: String?): String? = when (uplink) {
        "wifi" -> getString(R.string.connection_type_wifi)
        "cellular" -> getString(R.string.connection_type_cellular)
        else -> null
    }

    /**
     * A null or empty value clears the text and hides the view, so absent data takes no space.
     */
    private fun text(view: TextView, value: String?) {
        view.text = value.orEmpty()
        view.isVisible = !value.isNullOrEmpty()
    }

    companion object {
        private val UPLINKS = listOf("wifi", "cellular")

        /**
         * The device id is stored in the arguments under the key device_id.
         */
        fun newInstance(deviceId: String): ConnectionTypeFragment = ConnectionTypeFragment().apply {
            arguments = bundleOf("device_id" to deviceId)
        }
    }
}
