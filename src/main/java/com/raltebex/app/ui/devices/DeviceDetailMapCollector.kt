package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail
import kotlinx.coroutines.flow.FlowCollector

/**
 * `map { if (it.detailIsCurrent) it.device else null }` にあたる中間コレクタ。
 * detail が最新でなければ null を下流へ流す。
 */
class DeviceDetailMapCollector(
    private val collector: FlowCollector<AppDeviceDetail?>,
) : FlowCollector<DeviceSettingsUiState> {
    override suspend fun emit(value: DeviceSettingsUiState) {
        // A detail that is not current becomes null, so downstream treats it like having no
        // device.
        collector.emit(if (value.detailIsCurrent) value.device else null)
    }
}
