package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceCommandStatusPoller
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Per-device ViewModel for Settings.
 */
public class DeviceSettingsViewModel(
    private val devicesRepository: DevicesRepository,
    private val settingsRepository: DeviceSettingsRepository,
    private val poller: DeviceCommandStatusPoller,
    deviceId: String,
) : ViewModel() {
    public val deviceId: String = deviceId

    private val _state: MutableStateFlow<DeviceSettingsUiState> =
        MutableStateFlow(DeviceSettingsUiState())

    public fun formatSdCard() {
        // Rejects a second request while one is being sent or while an earlier command is still
        // being polled, so only one format runs at a time.
        if (
            _state.value.sdFormatting ||
            _state.value.sdFormatPolling
        ) {
            return
        }
        // Clears every outcome from the previous attempt so an old banner, status, pending flag or
        // error never shows beside the new one.
        _state.value =
            _state.value.copy(
                sdFormatting = true,
                pendingSdFormat = false,
                sdFormatAcknowledgedBanner = false,
                sdFormatCommandStatus = null,
                sdFormatCommandExpired = false,
                sdFormatFailReason = null,
                sdFormatLastStatus = null,
                sdFormatSection = null,
            )

        viewModelScope.launch {
            when (
                val result =
                    settingsRepository.formatSdCard(
                        deviceId,
                    )
            ) {
                is DevicesResult.Success -> {
                    val envelope = result.data

                    // A null "accepted" counts as not accepted. Polling is flagged before the wait
                    // starts, so the guard above stays closed until a terminal result arrives.
                    _state.value =
                        _state.value.copy(
                            sdFormatting = false,
                            sdFormatAcknowledgedBanner = envelope.accepted == true,
                            sdFormatPolling = (envelope.commandId != null),
                        )

                    // With no command id there is nothing to poll, and sdFormatPolling is already
                    // false.
                    envelope.commandId?.let { commandId ->
                        awaitSdFormatTerminal(commandId)
                    }
                }

                is DevicesResult.ApiFailure -> {
                    // A "pending_firmware" error marks the section as pending instead of failed.
                    _state.value =
                        when (result.errorCode) {
                            "pending_firmware" ->
                                _state.value.copy(
                                    sdFormatting = false,
                                    pendingSdFormat = true,
                                )

                            else ->
                                _state.value.copy(
                                    sdFormatting = false,
                                    sdFormatSection = result,
                                )
                        }
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    // pendingSdFormat stays false here because it was reset when the request
                    // started.
                    _state.value =
                        _state.value.copy(
                            sdFormatting = false,
                            sdFormatSection = result,
                        )
                }
            }
        }
    }

    /**
     * Every branch clears sdFormatPolling, so formatting can be retried after any outcome.
     */
    private suspend fun awaitSdFormatTerminal(commandId: String) {
        // The copy reads _state only after awaitTerminal returns, so changes made during polling,
        // such as a rename, are kept.
        _state.value =
            when (
                val result =
                    poller.awaitTerminal(
                        deviceId,
                        commandId,
                    )
            ) {
                is DevicesResult.Success ->
                    _state.value.copy(
                        sdFormatLastStatus = result.data.status,
                        sdFormatPolling = false,
                        sdFormatCommandStatus = result.data.status,
                        sdFormatCommandExpired = result.data.expired == true,
                        sdFormatFailReason = result.data.failReason,
                    )

                is DevicesResult.ApiFailure ->
                    _state.value.copy(
                        sdFormatPolling = false,
                        sdFormatSection = result,
                    )

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.value.copy(
                        sdFormatPolling = false,
                        sdFormatSection = result,
                    )
            }
    }

    public fun rename(displayName: String) {
        if (
            _state.value.renaming
        ) {
            return
        }
        // Clears the last rename error so it doesn't linger while the new request runs.
        _state.value =
            _state.value.copy(
                renaming = true,
                renameSection = null,
            )

        viewModelScope.launch {
            when (
                val result =
                    devicesRepository.renameDevice(
                        deviceId,
                        displayName,
                    )
            ) {
                is DevicesResult.Success -> {
                    // The state is reloaded only after a successful rename; failures leave it as
                    // is.
                    _state.value =
                        _state.value.copy(
                            renaming = false,
                            renameSection = null,
                        )

                    refresh()
                }

                is DevicesResult.ApiFailure ->
                    _state.value =
                        _state.value.copy(
                            renaming = false,
                            renameSection = result,
                        )

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.value =
                        _state.value.copy(
                            renaming = false,
                            renameSection = result,
                        )
            }
        }
    }

}
