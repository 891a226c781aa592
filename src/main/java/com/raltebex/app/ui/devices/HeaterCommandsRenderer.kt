/*
 * Draws the control panel through DeviceControlsBinder with the heater-only display options and
 * the fragment's command holder, then sets the control group's visibility from the same state.
 */
package com.raltebex.app.ui.devices

import android.view.View
import com.raltebex.app.databinding.FragmentDeviceSettingsBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * ヒーター操作コマンドの状態を操作パネルに描画し、ヒーター部が描かれたときだけ操作グループを表示する。
 */
internal class HeaterCommandsRenderer(
    private val fragment: DeviceSettingsFragment,
    private val binding: FragmentDeviceSettingsBinding,
) : FlowCollector<DeviceCommandsUiState> {
    override suspend fun emit(commands: DeviceCommandsUiState) {
        DeviceControlsBinder.render(
            fragment,
            binding.deviceControls,
            fragment.heaterCommands,
            commands,
            DeviceControlsBinder.HEATER_ONLY_DISPLAY_OPTIONS,
        )
        // GONE rather than INVISIBLE takes the group out of layout, so an undrawn heater block
        // leaves no empty space.
        binding.deviceControls.groupControls.visibility =
            if (DeviceControlsBinder.heaterBlockDrawn(commands)) View.VISIBLE else View.GONE
    }
}
