package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceCommandStatusPoller
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.OsdContent
import com.raltebex.app.data.devices.OsdRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DeviceSettingsViewModel(
    private val settingsRepository: DeviceSettingsRepository,
    private val poller: DeviceCommandStatusPoller,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Throws IllegalStateException when the "deviceId" argument is absent, so the ViewModel can't
     * be built without a device.
     */
    private val deviceId: String = checkNotNull(savedStateHandle["deviceId"])

    internal val _state = MutableStateFlow(DeviceSettingsUiState())
    val state: StateFlow<DeviceSettingsUiState> = _state.asStateFlow()

    fun restoreOsdDefaults() {
        if (!_state.value.canWriteOsd) return
        // Does nothing unless the loaded OSD carries defaults with a request body.
        val raw = _state.value.osd?.osdDefaults ?: return
        val body = raw.request ?: return
        putOsd(body)
    }

    fun retryOsd() {
        if (!_state.value.canWriteOsd) return
        // Resends the layout last loaded from the device.
        val lay = _state.value.osd?.layout ?: return
        putOsd(lay)
    }

    private fun putOsd(
        layout: OsdRequest,
        selection: Pair<String, OsdContent>? = null,
    ) {
        // Marks saving and drops the last apply error before the request starts; the selection is
        // cleared again on every outcome.
        _state.value = _state.value.copy(osdSaving = true, osdSelection = selection, osdApply = null)
        viewModelScope.launch {
            when (val r = settingsRepository.putOsd(getDeviceId(), layout)) {
                is DevicesResult.Success ->
                    _state.value = _state.value.copy(
                        osd = r.data,
                        osdSaving = false,
                        osdSelection = null,
                        osdApply = null,
                    )
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(
                        osdSaving = false,
                        osdSelection = null,
                        osdApply = r,
                    )
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        osdSaving = false,
                        osdSelection = null,
                        osdApply = r,
                    )
            }
        }
    }

    fun factoryResetLocal() {
        // Rejects a second reset while the request or the status poll is still in flight, so only
        // one command is tracked at a time.
        if (_state.value.factoryResetting || _state.value.factoryResetPolling) return
        // Clears the previous run's status, expiry and failure reason so a stale outcome isn't
        // shown while the new reset is pending.
        _state.value = _state.value.copy(
            factoryResetting = true,
            factoryResetAccepted = false,
            factoryResetStatus = null,
            factoryResetExpired = false,
            factoryResetFailReason = null,
            errorBanner = null,
        )
        viewModelScope.launch {
            when (val r = settingsRepository.factoryResetLocal(getDeviceId())) {
                is DevicesResult.Success -> {
                    // Polling is flagged only when the response carries a commandId; a null
                    // accepted counts as not accepted.
                    _state.value = _state.value.copy(
                        factoryResetting = false,
                        factoryResetAccepted = r.data.accepted == true,
                        factoryResetPolling = r.data.commandId != null,
                    )
                    val cid = r.data.commandId
                    // Polling runs inside this coroutine, so factoryResetPolling stays true until
                    // the poller returns a terminal result or a failure.
                    if (cid != null) awaitFactoryResetTerminal(cid)
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(factoryResetting = false, errorBanner = r)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        factoryResetting = false,
                        errorBanner = r,
                    )
            }
        }
    }

    private suspend fun awaitFactoryResetTerminal(commandId: String) {
        when (val r = poller.awaitTerminal(deviceId, commandId)) {
            is DevicesResult.Success ->
                _state.value = _state.value.copy(
                    factoryResetPolling = false,
                    factoryResetStatus = r.data.status,
                    factoryResetExpired = r.data.expired == true,
                    factoryResetFailReason = r.data.failReason,
                )
            is DevicesResult.ApiFailure ->
                _state.value = _state.value.copy(factoryResetPolling = false, errorBanner = r)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value = _state.value.copy(
                    factoryResetPolling = false,
                    errorBanner = r,
                )
        }
    }

}
