/*
 * Each collect call wraps the downstream collector in a DeviceDetailMapCollector and collects the
 * source anew, so the mapping runs separately for each subscriber.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 設定状態の flow を、最新の detail（最新でなければ null）の flow に写す。
 */
class DeviceDetailFlow(
    private val source: Flow<DeviceSettingsUiState>,
) : Flow<AppDeviceDetail?> {
    override suspend fun collect(collector: FlowCollector<AppDeviceDetail?>) {
        source.collect(DeviceDetailMapCollector(collector))
    }
}
