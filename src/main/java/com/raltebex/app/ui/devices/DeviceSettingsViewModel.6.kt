package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.OsdContent
import com.raltebex.app.data.devices.getOsdView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DeviceSettingsViewModel(
    private val settingsRepository: DeviceSettingsRepository,
    val deviceId: String,
) : ViewModel() {

    internal val _state = MutableStateFlow(DeviceSettingsUiState())
    val state: StateFlow<DeviceSettingsUiState> = _state.asStateFlow()

    private suspend fun loadSignalingPresence() {
        _state.value = when (val result = settingsRepository.getSignalingPresence(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                signalingPresence = result.data,
                signalingPresenceError = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                signalingPresenceError = result,
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.value.copy(
                signalingPresenceError = result,
            )
        }
    }

    fun setSignalingPresence(mode: String) {
        // Drops a write while one is in flight, or when the mode equals the current one, so only
        // one put runs at a time.
        if (_state.value.signalingPresenceWriting || mode == _state.value.signalingPresenceMode) {
            return
        }
        // Clears any earlier pending-firmware flag and error so they don't outlive this attempt.
        _state.value = _state.value.copy(
            signalingPresenceWriting = true,
            signalingPresencePendingFirmware = false,
            signalingPresenceError = null,
        )
        viewModelScope.launch {
            when (val result = settingsRepository.putSignalingPresence(deviceId, mode)) {
                is DevicesResult.Success -> {
                    // The writing flag is cleared before the re-read, so a failed re-read shows
                    // only its own error.
                    _state.value = _state.value.copy(
                        signalingPresenceWriting = false,
                    )
                    loadSignalingPresence()
                }
                is DevicesResult.ApiFailure -> {
                    // Re-read the current device value before reporting the rejected write
                    loadSignalingPresence()
                    // pending_firmware is reported through its own flag, not as an error.
                    // signalingPresenceWriting stays true until after the re-read, which keeps new
                    // writes blocked during it.
                    if (result.errorCode == "pending_firmware") {
                        _state.value = _state.value.copy(
                            signalingPresenceWriting = false,
                            signalingPresencePendingFirmware = true,
                        )
                    } else {
                        // This write error replaces any error set by the re-read just above.
                        _state.value = _state.value.copy(
                            signalingPresenceWriting = false,
                            signalingPresenceError = result,
                        )
                    }
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    // Transport and decode failures skip the re-read and keep the last loaded
                    // presence.
                    _state.value = _state.value.copy(
                        signalingPresenceWriting = false,
                        signalingPresenceError = result,
                    )
                }
            }
        }
    }

    private suspend fun loadLocalization() {
        // The OSD view is derived from localization, so a failed load sets both errors and keeps
        // any earlier osd value.
        _state.value = when (val result = settingsRepository.getLocalization(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                localization = result.data,
                osd = getOsdView(result.data),
                osdError = null,
                localizationError = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                osdError = result,
                localizationError = result,
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.value.copy(
                osdError = result,
                localizationError = result,
            )
        }
    }

    fun setTimezone(timezoneIana: String) {
        // Unlike setSignalingPresence, writing the same timezone again is not filtered out.
        if (_state.value.localizationWriting) {
            return
        }
        _state.value = _state.value.copy(
            localizationWriting = true,
            pendingTimezoneIana = timezoneIana,
            localizationError = null,
        )
        viewModelScope.launch {
            // On success the returned localization is used directly, with no re-read.
            // pendingTimezoneIana is cleared on every outcome.
            _state.value = when (val result = settingsRepository.putLocalization(deviceId, timezoneIana)) {
                is DevicesResult.Success -> _state.value.copy(
                    localization = result.data,
                    osd = getOsdView(result.data),
                    osdError = null,
                    localizationWriting = false,
                    pendingTimezoneIana = null,
                    localizationError = null,
                )
                is DevicesResult.ApiFailure -> _state.value.copy(
                    localizationWriting = false,
                    pendingTimezoneIana = null,
                    localizationError = result,
                )
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.value.copy(
                    localizationWriting = false,
                    pendingTimezoneIana = null,
                    localizationError = result,
                )
            }
        }
    }

    fun selectOsd(content: OsdContent, position: String) {
        if (!_state.value.canWriteOsd) {
            return
        }
        // Nothing happens until the OSD view has loaded, or when selecting yields no request.
        val osd = _state.value.osd ?: return
        val request = osd.selecting(content, position) ?: return
        putOsd(request, position to content)
    }

}
