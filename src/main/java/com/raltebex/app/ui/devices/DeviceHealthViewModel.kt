package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * View model for the per-device health screen.
 *
 * Keyed by the `device_id` argument. Loads the single device through
 * [DevicesRepository.getDevice] and exposes the SIM-usage refresh helper.
 * [refreshSimUsage] issues exactly one refresh per caller action.
 */
class DeviceHealthViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: DevicesRepository,
) : ViewModel() {

    /**
     * A missing argument throws IllegalArgumentException while the view model is being
     * constructed.
     */
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    private val _state = MutableStateFlow(DeviceHealthUiState())
    val state: StateFlow<DeviceHealthUiState> = _state.asStateFlow()

    /**
     * Seeds the state from a previously captured presentation. Applied only
     * when this view model has not yet loaded any detail (`loaded == false`);
     * the seeded state is taken as-is except for the in-progress flags, which keep
     * this view model's own values, so it does not itself count as a load.
     */
    fun restorePresentation(display: DeviceHealthUiState?) {
        // The first non-null display wins only until a state with loaded set is present. A seeded
        // state whose loaded is true blocks later restores.
        if (!_state.value.loaded && display != null) {
            _state.value = display.copy(
                loading = _state.value.loading,
                simRefreshInFlight = _state.value.simRefreshInFlight,
            )
        }
    }

    /**
     * Fires one SIM-data-usage refresh for this device, unless the detail is
     * not current, a detail load is running, or a refresh is already in flight.
     * Only a `refreshed=true` outcome re-fetches the device; failures are kept
     * in [DeviceHealthUiState.simRefreshFailure] and leave the shown device
     * unchanged.
     */
    fun refreshSimUsage() {
        // A failed detail load never resets detailIsCurrent, so SIM refreshes stay blocked until a
        // later load succeeds.
        if (!_state.value.detailIsCurrent || _state.value.loading || _state.value.simRefreshInFlight) {
            return
        }
        // Setting the flag before launching means a second call arriving before the coroutine runs
        // returns at the guard above.
        _state.value = _state.value.copy(simRefreshInFlight = true, simRefreshFailure = null)
        viewModelScope.launch {
            when (val result = repository.refreshSimUsage(deviceId)) {
                is DevicesResult.Success -> {
                    // The flag is cleared before calling refresh(). If a detail load is already
                    // running, refresh() returns early and no re-fetch happens.
                    _state.value = _state.value.copy(simRefreshInFlight = false)
                    if (result.data.refreshed) {
                        refresh()
                    }
                }
                is DevicesResult.ApiFailure -> {
                    _state.value = _state.value.copy(simRefreshInFlight = false, simRefreshFailure = result)
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(simRefreshInFlight = false, simRefreshFailure = result)
                }
            }
        }
    }

    /** Fetches (or re-fetches) the single device. */
    fun refresh() {
        if (_state.value.loading) return
        // Failure results below leave detailIsCurrent false and keep the previous device, so
        // renderers can treat it as stale.
        _state.value = _state.value.copy(loading = true, detailIsCurrent = false, failure = null)
        viewModelScope.launch {
            when (val result = repository.getDevice(deviceId)) {
                is DevicesResult.Success -> _state.value = _state.value.copy(
                    loading = false,
                    loaded = true,
                    detailIsCurrent = true,
                    device = result.data,
                    failure = null,
                )
                is DevicesResult.ApiFailure -> _state.value = _state.value.copy(loading = false, failure = result)
                is DevicesResult.TransportFailure -> _state.value = _state.value.copy(loading = false, failure = result)
                is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(loading = false, failure = result)
            }
        }
    }
}
