/*
 * Shows a device's live startup setting: a top bar whose back action pops the back stack, an intro
 * text, and a list of signaling presence modes with related notices. State comes from a view model
 * shared with the fragment tagged "device_settings_root", and requireNotNull throws if no such
 * fragment is in the parent fragment manager. While the view is started, a refresh runs next to a
 * collector that redraws the whole screen on each emitted state. Picking a mode is handed to
 * setSignalingPresence.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.databinding.FragmentDeviceLiveStartupBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import kotlinx.coroutines.launch

class DeviceLiveStartupFragment : Fragment(R.layout.fragment_device_live_startup) {
  // Shares the view model of the device settings root fragment.
  private val viewModel: DeviceSettingsViewModel by viewModels(
    ownerProducer = {
      requireNotNull(parentFragmentManager.findFragmentByTag("device_settings_root"))
    },
    factoryProducer = { DeviceViewModels.factory },
  )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = FragmentDeviceLiveStartupBinding.bind(view)
    val topAppBar = binding.appBar.topAppBar
    RaltebexTopAppBar.bind(topAppBar, R.string.device_settings_live_startup, R.string.device_detail_back) {
      parentFragmentManager.popBackStack()
    }
    SettingsIntro.bind(binding.settingsIntro, getString(R.string.live_startup_intro))
    // Draws the current state at once, so the screen is filled before collection starts.
    render(binding, viewModel.state.value)

    viewLifecycleOwner.lifecycleScope.launch {
      // Both coroutines are cancelled when the view stops and restarted on STARTED, so
      // refreshOnEntry runs again on each return to the screen.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Run in its own child coroutine so state collection on the next line does not wait for
        // the refresh.
        launch { viewModel.refreshOnEntry(emptySet(), true) }
        viewModel.state.collect { state -> render(binding, state) }
      }
    }
  }

  private fun render(binding: FragmentDeviceLiveStartupBinding, state: DeviceSettingsUiState) {
    // The spinner shows only for the first load: once loaded is true, later loading leaves it
    // hidden over existing content.
    if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
    DevicesErrorText.render(binding.textError, state.failure)
    DevicesErrorText.render(binding.textLiveStartupError, state.signalingPresenceFailure)
    SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)
    SettingsOptionList.bind(
      layoutInflater,
      binding.containerLiveStartupOptions,
      DeviceSettingsContract.SIGNALING_PRESENCE_VALUES,
      state.signalingPresenceMode,
      state.canSelectSignalingPresenceOption,
      { modeLabel(it) },
      { null },
      { viewModel.setSignalingPresence(it) },
    )
    binding.textLiveStartupNotSet.visibility = if (state.signalingPresenceNotSet) View.VISIBLE else View.GONE
    SettingsOptionList.text(
      binding.textLiveStartupEffective,
      if (state.signalingPresenceEffectiveDiffers) getString(R.string.live_startup_effective_notice) else null,
    )
    binding.textLiveStartupBatteryWarning.visibility = if (state.showsLiveStartupBatteryWarning) View.VISIBLE else View.GONE
    // Title and message are joined with a newline; without the pending firmware flag, null is
    // passed.
    SettingsOptionList.text(
      binding.textLiveStartupFirmwareGate,
      if (state.showsSignalingPresencePendingFirmwareNotice) {
        "${getString(R.string.device_detail_firmware_gate_title)}\n${getString(R.string.device_detail_firmware_gate_message)}"
      } else null,
    )
  }

  private fun modeLabel(mode: String): String? =
    DeviceSettingsRowValues.liveStartupLabel(requireContext(), mode)

  companion object {
    // The id goes into the arguments under the key "device_id".
    fun newInstance(deviceId: String): DeviceLiveStartupFragment =
      DeviceLiveStartupFragment().apply { arguments = bundleOf("device_id" to deviceId) }
  }
}
