/*
 * Shows the Wi-Fi change screen for one device and lets the user start a Wi-Fi reset through a
 * shared WifiResetViewModel. On view creation it fetches the device, then either hands an offline
 * device's owner straight to the BLE guide and leaves, or stores online state and capabilities to
 * choose which reset button to show. Both buttons go through a confirm dialog to the same request.
 * A second coroutine watches the view model's state to show failures and to open the guide once an
 * entry appears.
 */
package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.databinding.FragmentDeviceWifiSetupBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.WifiResetConfirmDialog
import com.raltebex.app.ui.devices.WifiResetEntryGate
import com.raltebex.app.ui.devices.WifiResetGuide
import com.raltebex.app.ui.devices.WifiResetViewModel
import kotlinx.coroutines.launch

class DeviceWifiSetupFragment : Fragment(R.layout.fragment_device_wifi_setup) {

    /**
     * Both fields keep their defaults until the device fetch succeeds, and a failed fetch leaves
     * them unchanged.
     */
    private var online: Boolean = false
    private var declaredCapabilities: Set<String> = emptySet()
    /**
     * Read from the arguments on every access; an empty string if the argument is missing.
     */
    private val deviceId: String
        get() = arguments?.getString(ARG_DEVICE_ID).orEmpty()

    /**
     * Scoped to the activity, so the reset state outlives this fragment and is shared with other
     * screens of the same activity.
     */
    private val wifiReset: WifiResetViewModel by activityViewModels { WifiResetViewModel.factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDeviceWifiSetupBinding.bind(view)

        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.wifi_setup_title, R.string.auth_back) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        SettingsIntro.bind(
            binding.settingsIntro,
            getString(R.string.wifi_setup_change_network_subtitle),
        )

        // 在线重置入口与主重置入口：确认后都发起同一个重置请求。
        binding.buttonOnlineResetWifi.setOnClickListener {
            handlePrimaryAction()
        }
        binding.buttonResetWifi.setOnClickListener {
            handlePrimaryAction()
        }

        val app = (requireActivity().application as RaltebexApplication)
        val repository = app.devicesContainer.repository
        viewLifecycleOwner.lifecycleScope.launch {
            val detail = repository.getDevice(deviceId)
            // On failure nothing is stored and the buttons render from the defaults (offline, no
            // capabilities).
            if (detail is DevicesResult.Success) {
                // 所有者且设备离线：直接打开 BLE 重置引导并退出本页。
                if (opensOwnerBleDirectly(detail.data.role, detail.data.onlineState)) {
                    WifiResetGuide.openOwnerGuide(requireContext(), deviceId, null)
                    // The screen closes right after the guide opens, and the return skips the
                    // button update.
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    return@launch
                }
                declaredCapabilities = DeviceCapabilities.parse(detail.data.capabilities)
                // Only the exact string "ONLINE" counts; null or any other value means offline.
                online = detail.data.onlineState == "ONLINE"
            }
            updateResetButton(binding)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                wifiReset.state.collect { state ->
                    val failureRes = state.failureRes
                    // A null failure yields an empty string, which clears any earlier message.
                    binding.textResetError.text = failureRes?.let {
                        DevicesErrorText.formatRes(requireContext(), it)
                    }.orEmpty()
                    binding.textResetError.isVisible = failureRes != null
                    // Collection restarts each time the view reaches STARTED and receives the
                    // current state again, so the entry is consumed here before the guide opens.
                    if (state.entry != null) {
                        // Read before consumeEntry and endGuide run, so the guide gets the id that
                        // came with this entry.
                        val commandId = state.commandId
                        wifiReset.consumeEntry()
                        wifiReset.endGuide()
                        WifiResetGuide.openOwnerGuide(requireContext(), deviceId, commandId)
                    }
                }
            }
        }

        // Renders from whatever the fields hold at this point, the defaults if the fetch has not
        // finished.
        updateResetButton(binding)
    }

    private fun handlePrimaryAction() {
        // Clears the old error before the dialog; the request is sent only if the user confirms.
        wifiReset.clearFailure()
        WifiResetConfirmDialog.show(requireContext()) {
            wifiReset.request(deviceId)
        }
    }

    private fun updateResetButton(binding: FragmentDeviceWifiSetupBinding) {
        renderResetEntry(binding, online, declaredCapabilities)
    }

    companion object {
        const val ARG_DEVICE_ID = "device_id"

        fun newInstance(deviceId: String) = DeviceWifiSetupFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }

        /**
         * 所有者 ∧ OFFLINE → 直接打开 BLE 重置引导。
         */
        fun opensOwnerBleDirectly(role: String?, onlineState: String?): Boolean =
            role == "OWNER" && onlineState == "OFFLINE"

        /**
         * 在线且能力允许时只显示在线重置入口（含提示）；否则能力允许时显示主重置入口。
         */
        fun renderResetEntry(
            binding: FragmentDeviceWifiSetupBinding,
            online: Boolean,
            capabilities: Set<String>,
        ) {
            // Example: online with capMatch true shows the hint and online button only; offline
            // with capMatch true shows only the main button; capMatch false hides all three.
            val capMatch = WifiResetEntryGate.showsOnWifiSetupScreen(false, capabilities)
            val onlineShow = online && capMatch
            binding.textOnlineResetHint.isVisible = onlineShow
            binding.buttonOnlineResetWifi.isVisible = onlineShow
            binding.buttonResetWifi.isVisible = capMatch && !onlineShow
        }
    }
}
