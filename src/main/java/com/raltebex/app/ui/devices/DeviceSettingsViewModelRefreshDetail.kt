/*
 * Fetches one device into the model's state: success stores it and marks it loaded and current,
 * while a failure result is recorded and the previous data kept. A full refresh then loads
 * transfer eligibility.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.refreshDetail(model: DeviceSettingsViewModel, families: Set<SettingsSyncFamily>?,) {
    try {
        when (val result = model.devicesRepository.getDevice(model.deviceId)) {
            is DevicesResult.Success -> model._state.value = model._state.value.copy(loaded = true, detailIsCurrent = true, device = result.data, failure = null)
            is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                model._state.value = model._state.value.copy(failure = result)
        }
    } finally {
        // A cancelled scope leaves the refreshing flag to whoever cancelled it.
        if (isActive) {
            model._state.value = model._state.value.copy(loading = false)
        }
    }
    // Reached only when the fetch returns normally; a thrown exception skips this.
    if (families == null) {
        model.loadTransferEligibility()
    }
}
