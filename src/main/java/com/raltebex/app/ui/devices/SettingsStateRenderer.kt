/*
 * Passes every settings state, together with the binding captured at construction, to the
 * fragment's render, so one instance draws into a single view binding.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceSettingsBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * デバイス設定 UI の状態を受け取り、[DeviceSettingsFragment.render] で画面に反映する。
 */
internal class SettingsStateRenderer(
    private val fragment: DeviceSettingsFragment,
    private val binding: FragmentDeviceSettingsBinding,
) : FlowCollector<DeviceSettingsUiState> {
    override suspend fun emit(state: DeviceSettingsUiState) {
        fragment.render(binding, state)
    }
}
