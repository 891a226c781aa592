package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DevicesResult

/**
 * Both maps are keyed by deviceId. writingDeviceId can name at most one device at a time.
 */
data class DashboardArmingUiState(
    val armingByDeviceId: Map<String, DashboardArmingMode> = emptyMap(),
    val failureByDeviceId: Map<String, DevicesResult<*>> = emptyMap(),
    val writingDeviceId: String? = null,
) {
    /** Null when the device reports no arming mode or none is resolved yet. */
    fun armingFor(device: AppDeviceSummary): DashboardArmingMode? =
        if (device.armingMode == null) null else armingByDeviceId[device.deviceId]

    /**
     * Unlike armingFor, this returns the stored mode even when the summary reports no arming mode.
     */
    fun modeFor(deviceId: String): String? = armingByDeviceId[deviceId]?.armingMode

    /** Whether event notifications are on for the device's resolved arming mode. */
    fun eventNotificationsOnFor(device: AppDeviceSummary): Boolean? =
        DeviceSettingsContract.eventNotificationsOn(armingFor(device)?.armingMode)
}
