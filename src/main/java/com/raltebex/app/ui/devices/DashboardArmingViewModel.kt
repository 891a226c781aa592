/*
 * Holds per-device arming modes and write failures for a dashboard as one immutable state
 * published through a StateFlow. A device list feeds refresh, which rebuilds the mode map, and
 * record merges a single known response into it. setArmingMode sends a write through the
 * repository in viewModelScope, then merges the returned mode or stores the failure. Only one
 * write runs at a time: writingDeviceId is set before the launch and cleared in every result
 * branch.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.ArmingModeResponse
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class DashboardArmingViewModel(
    private val settingsRepository: DeviceSettingsRepository
) : ViewModel() {

    private val _state = MutableStateFlow(DashboardArmingUiState())
    val state: StateFlow<DashboardArmingUiState> = _state.asStateFlow()

    fun beginRefresh() {
        // Clears only failures; known modes and any in-flight writingDeviceId are kept.
        _state.value = _state.value.copy(failureByDeviceId = emptyMap())
    }

    fun refresh(devices: List<AppDeviceSummary>) {
        val current = _state.value
        // Devices lacking an id or an arming mode get no entry, and for duplicate ids toMap keeps
        // the last. Modes from the list take the contract's ARMING_MODES as their supported set.
        val arming = devices.mapNotNull { device ->
            val deviceId = device.deviceId ?: return@mapNotNull null
            val mode = device.armingMode ?: return@mapNotNull null
            deviceId to DashboardArmingMode(mode, DeviceSettingsContract.ARMING_MODES)
        }.toMap()
        // Replaces the whole map, so a device missing from the new list loses its entry.
        _state.value = current.copy(
            armingByDeviceId = arming,
            failureByDeviceId = emptyMap()
        )
    }

    fun record(deviceId: String, response: ArmingModeResponse) {
        // An existing entry for the id is overwritten, and a null supportedModes becomes an empty
        // list.
        _state.value = _state.value.copy(
            armingByDeviceId = _state.value.armingByDeviceId + (
                deviceId to DashboardArmingMode(response.armingMode, response.supportedModes ?: emptyList())
            )
        )
    }

    fun setArmingMode(deviceId: String, mode: String) {
        // Only one arming write may be in flight at a time.
        if (_state.value.writingDeviceId != null) return
        // Dropping the old failure here means a retry shows no stale error while it writes.
        _state.value = _state.value.copy(
            failureByDeviceId = _state.value.failureByDeviceId - deviceId,
            writingDeviceId = deviceId
        )
        viewModelScope.launch {
            // State is re-read when each branch assigns, so updates made during the call survive.
            // A failure stores the result object itself, so the UI can tell which kind occurred.
            when (val result = settingsRepository.putArmingMode(deviceId, mode)) {
                is DevicesResult.Success -> _state.value = _state.value.copy(
                    armingByDeviceId = _state.value.armingByDeviceId + (
                        deviceId to DashboardArmingMode(
                            result.data.armingMode,
                            result.data.supportedModes ?: emptyList()
                        )
                    ),
                    failureByDeviceId = _state.value.failureByDeviceId - deviceId,
                    writingDeviceId = null
                )
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                    failureByDeviceId = _state.value.failureByDeviceId + (deviceId to result),
                    writingDeviceId = null
                )
            }
        }
    }

    fun setEventNotifications(deviceId: String, on: Boolean) {
        // Goes through the same single-write guard, so it is ignored while another write runs.
        setArmingMode(deviceId, DeviceSettingsContract.armingModeForEventNotifications(on))
    }
}
