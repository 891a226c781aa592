package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.FlowCollector

class DeviceSettingsViewModelObserveSyncCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val pending: (DeviceSettingsUiState) -> Boolean,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: an emitted value that is not a DeviceSettingsUiState throws
        // ClassCastException here.
        val state = value as DeviceSettingsUiState
        // A sync is pending only while no settings refresh is running.
        collector.emit(!state.settingsRefreshing && pending(state))
    }
}
