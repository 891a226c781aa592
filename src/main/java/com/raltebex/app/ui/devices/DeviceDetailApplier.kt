/*
 * Turns each selected-device detail into heater command inputs, parsing the capability and control
 * fields first and passing role and online state through unchanged.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DeviceControlBlock
import kotlinx.coroutines.flow.FlowCollector

/**
 * 選択中デバイスの detail をヒーター操作コマンドに適用する。
 * detail が無いときは空の能力・未設定の制御ブロックで適用する。
 */
internal class DeviceDetailApplier(
    private val fragment: DeviceSettingsFragment,
) : FlowCollector<AppDeviceDetail?> {
    override suspend fun emit(detail: AppDeviceDetail?) {
        if (detail != null) {
            fragment.heaterCommands.apply(
                DeviceCapabilities.parse(detail.capabilities),
                detail.role,
                DeviceControlBlock.parse(detail.control),
                detail.onlineState,
            )
        } else {
            // Null comes downstream when the detail is not current, and it is applied with empty
            // inputs rather than skipped.
            fragment.heaterCommands.apply(emptySet(), null, DeviceControlBlock.ABSENT, null)
        }
    }
}
