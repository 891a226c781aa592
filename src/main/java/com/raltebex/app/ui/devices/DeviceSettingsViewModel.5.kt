package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DeviceSettingsViewModel(
    private val settingsRepository: DeviceSettingsRepository,
    val deviceId: String,
) : ViewModel() {

    private val _state = MutableStateFlow(DeviceSettingsUiState())


    private suspend fun loadFallbackMode() {
        // On failure only the error changes, and the previously loaded mode is left as it was.
        _state.value = when (val result = settingsRepository.getFallbackMode(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                fallbackMode = result.data,
                fallbackModeError = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                fallbackModeError = result,
            )
            is DevicesResult.TransportFailure -> _state.value.copy(
                fallbackModeError = result,
            )
            is DevicesResult.DecodeFailure -> _state.value.copy(
                fallbackModeError = result,
            )
        }
    }

    fun setFallbackMode(mode: String) {
        // Only one fallback write runs at a time. A call made while writing is ignored rather than
        // queued.
        if (_state.value.fallbackWriting) return
        _state.value = _state.value.copy(
            fallbackWriting = true,
            pendingFallbackMode = mode,
            fallbackModeError = null,
        )
        viewModelScope.launch {
            when (val result = settingsRepository.patchFallbackMode(deviceId, mode)) {
                is DevicesResult.Success -> {
                    _state.value = _state.value.copy(
                        fallbackMode = result.data,
                    )
                    // Re-read the mode after a successful write so the state shows what the device
                    // now reports. If this read fails, the written value stays and only the error
                    // is set.
                    loadFallbackMode()
                    // The writing flag and pending mode are cleared only after the reload
                    // finishes. Until then the pending mode stays visible.
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        pendingFallbackMode = null,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        pendingFallbackMode = null,
                        fallbackModeError = result,
                    )
                }
                is DevicesResult.TransportFailure -> {
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        pendingFallbackMode = null,
                        fallbackModeError = result,
                    )
                }
                is DevicesResult.DecodeFailure -> {
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        pendingFallbackMode = null,
                        fallbackModeError = result,
                    )
                }
            }
        }
    }

    private suspend fun loadVideoOrientation() {
        // A failed load keeps the earlier orientation and sets only orientationError.
        _state.value = when (val result = settingsRepository.getVideoOrientation(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                orientation = result.data,
                orientationError = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                orientationError = result,
            )
            is DevicesResult.TransportFailure -> _state.value.copy(
                orientationError = result,
            )
            is DevicesResult.DecodeFailure -> _state.value.copy(
                orientationError = result,
            )
        }
    }

    fun setVideoRotation(rotation: Int) {
        // A second rotation request made while one is still being written is dropped, not queued.
        // The pending rotation stays the first one.
        if (_state.value.orientationWriting) return
        _state.value = _state.value.copy(
            orientationWriting = true,
            pendingRotation = rotation,
            orientationError = null,
        )
        viewModelScope.launch {
            when (val result = settingsRepository.patchVideoOrientation(deviceId, rotation)) {
                is DevicesResult.Success -> {
                    // The write response does not carry the supported rotations; keep the known ones.
                    val supported = _state.value.orientation?.supportedRotations
                    _state.value = _state.value.copy(
                        orientation = result.data.copy(supportedRotations = supported),
                    )
                    // If this reload fails, the orientation from the write response stays in
                    // place, with orientationError set.
                    loadVideoOrientation()
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        pendingRotation = null,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    // Reload the orientation unless the device reported itself offline.
                    val isOffline = result.httpStatus == 409 && result.errorCode == "device_offline"
                    if (!isOffline) {
                        loadVideoOrientation()
                    }
                    // This runs after any reload, so the write error is shown even if the reload
                    // itself cleared orientationError.
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        pendingRotation = null,
                        orientationError = result,
                    )
                }
                is DevicesResult.TransportFailure -> {
                    // Transport and decode failures do not reload, so the last known orientation
                    // is kept.
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        pendingRotation = null,
                        orientationError = result,
                    )
                }
                is DevicesResult.DecodeFailure -> {
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        pendingRotation = null,
                        orientationError = result,
                    )
                }
            }
        }
    }

}
