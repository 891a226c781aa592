package com.raltebex.app.ui.pairing

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the timezone confirmation step for a paired device. The backend
 * localization response is the single source of truth: both the selectable
 * timezones and the suggestion come from it.
 *
 * Error/loading/done states live in one [state] flow.
 */
class PairingTimezoneViewModel(
    savedStateHandle: SavedStateHandle,
    private val settingsRepository: DeviceSettingsRepository,
) : ViewModel() {

    /**
     * Fails at construction when the argument is missing, so later calls use deviceId without a
     * check.
     */
    val deviceId: String = savedStateHandle.get<String>("device_id")
        ?: throw IllegalArgumentException("device_id is required (Fragment.arguments)")

    private val _state = MutableStateFlow(PairingTimezoneUiState())
    val state: StateFlow<PairingTimezoneUiState> = _state.asStateFlow()

    fun load() {
        val current = _state.value
        // After a failure, loaded stays false, so calling load() again retries. A finished or
        // in-flight load is never repeated.
        if (current.loading || current.loaded) return
        _state.value = current.copy(loading = true, failure = null)
        viewModelScope.launch {
            // Copies from _state.value at completion rather than current, so changes made during
            // the request, such as manualPickRequested, are kept.
            _state.value = when (val r = settingsRepository.getLocalization(deviceId)) {
                is DevicesResult.Success -> _state.value.copy(
                    loading = false,
                    loaded = true,
                    localization = r.data,
                    failure = null,
                )
                is DevicesResult.ApiFailure ->
                    _state.value.copy(loading = false, failure = r)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value.copy(loading = false, failure = r)
            }
        }
    }

    /**
     * User's explicit choice. [timezoneIana] should be one of
     * [PairingTimezoneUiState.options] (enforced by the UI). Writes the
     * device's localization timezone.
     */
    fun confirm(timezoneIana: String) {
        // A second confirm while a write is in flight is dropped, even for a different timezone.
        if (_state.value.writing) return
        _state.value = _state.value.copy(writing = true, writingTarget = timezoneIana, failure = null)
        viewModelScope.launch {
            // On success the echoed response replaces localization. On failure written stays false
            // and the earlier localization is kept, so the user can confirm again.
            _state.value = when (val r = settingsRepository.putLocalization(deviceId, timezoneIana)) {
                is DevicesResult.Success -> _state.value.copy(
                    writing = false,
                    writingTarget = null,
                    written = true,
                    localization = r.data,
                    failure = null,
                )
                is DevicesResult.ApiFailure ->
                    _state.value.copy(writing = false, writingTarget = null, failure = r)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value.copy(writing = false, writingTarget = null, failure = r)
            }
        }
    }

    /** "No, change it" → show the device's own list for manual selection. */
    fun requestManualPick() {
        _state.value = _state.value.copy(manualPickRequested = true)
    }
}
