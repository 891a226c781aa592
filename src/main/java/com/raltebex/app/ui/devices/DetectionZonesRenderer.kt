/*
 * Pairs each zone state with the settings state's value read at emit time, so a settings change on
 * its own never triggers a redraw from this collector.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceSettingsBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * 検知ゾーンカードの描画。現在の設定状態と受け取ったゾーン状態を
 * [DeviceSettingsFragment.renderDetectionZonesEntry] に渡す。
 */
internal class DetectionZonesRenderer(
    private val fragment: DeviceSettingsFragment,
    private val binding: FragmentDeviceSettingsBinding,
) : FlowCollector<DetectionZonesUiState> {
    override suspend fun emit(value: DetectionZonesUiState) {
        fragment.renderDetectionZonesEntry(binding, fragment.viewModel.state.value, value)
    }
}
