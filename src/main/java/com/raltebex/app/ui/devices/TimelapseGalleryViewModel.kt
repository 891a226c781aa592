/*
 * Drives the timelapse gallery screen. refresh fetches the timelapse days for the device id taken
 * from saved state and publishes each step as an immutable UI state through a read-only StateFlow.
 * A refresh that arrives while another is still loading is dropped.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.TimelapseGalleryRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TimelapseGalleryViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: TimelapseGalleryRepository,
) : ViewModel() {

    // Fragment.arguments becomes the SavedStateHandle; device_id is required.
    val deviceId: String =
        savedStateHandle.get<String>("device_id")
            ?: throw IllegalArgumentException("device_id is required (Fragment.arguments)")

    private val _state = MutableStateFlow(TimelapseGalleryUiState())
    val state: StateFlow<TimelapseGalleryUiState> = _state.asStateFlow()

    fun refresh() {
        // A refresh that arrives while loading is ignored, so at most one fetch is in flight,
        // which keeps results from arriving out of order.
        if (_state.value.loading) return
        // Clearing failure here hides the previous error while the retry is pending.
        _state.value = _state.value.copy(loading = true, failure = null)
        viewModelScope.launch {
            // On success, a null days list becomes empty, so the state's isEmpty shows the empty
            // state. On any failure, loaded and days keep their earlier values, so previously
            // shown days stay visible next to the error.
            _state.value = when (val result = repository.getTimelapseDays(deviceId)) {
                is DevicesResult.Success -> _state.value.copy(
                    loading = false,
                    loaded = true,
                    days = result.data.days ?: emptyList(),
                    failure = null,
                )
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure -> _state.value.copy(
                    loading = false,
                    failure = result,
                )
            }
        }
    }
}
