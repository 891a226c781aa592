/*
 * Collects the fragment's heater command state and draws each emitted value with one renderer
 * created per collection.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceSettingsBinding

/**
 * ヒーター操作コマンドの状態を購読し、[HeaterCommandsRenderer] で描画する。
 */
internal class HeaterCommandsCollection(
    private val fragment: DeviceSettingsFragment,
    private val binding: FragmentDeviceSettingsBinding,
) {
    suspend fun invoke() {
        fragment.heaterCommands.state.collect(HeaterCommandsRenderer(fragment, binding))
    }
}
