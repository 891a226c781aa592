/*
 * Turns each device settings UI state into a Boolean that is true only when pending holds and no
 * settings refresh runs.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceSettingsViewModelObserveSyncFlow(
    private val flow: Flow<DeviceSettingsUiState>,
    private val pending: (DeviceSettingsUiState) -> Boolean,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(DeviceSettingsViewModelObserveSyncCollector(collector, pending))
    }
}
