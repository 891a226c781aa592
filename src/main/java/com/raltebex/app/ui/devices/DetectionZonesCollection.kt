/*
 * Suspends while collecting the zones view model's state, so each emitted state reaches a single
 * renderer built once per collection.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceSettingsBinding

/**
 * 検知ゾーン状態を購読し、変化のたびに [DetectionZonesRenderer] で描画する。
 */
internal class DetectionZonesCollection(
    private val fragment: DeviceSettingsFragment,
    private val binding: FragmentDeviceSettingsBinding,
) {
    suspend fun invoke() {
        fragment.zonesViewModel.state.collect(DetectionZonesRenderer(fragment, binding))
    }
}
