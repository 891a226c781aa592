package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.DeviceCommandStatusPoller
import com.raltebex.app.data.devices.DeviceCommandsRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * wifi_reset lifecycle, driven from the detail screen: sends the command, arms the guide on
 * success or exposes a failure text otherwise, and reads back the command's terminal status.
 */
class WifiResetViewModel(
    private val commands: DeviceCommandsRepository,
    private val poller: DeviceCommandStatusPoller,
) : ViewModel() {

    private val _state = MutableStateFlow(WifiResetUiState())
    val state: StateFlow<WifiResetUiState> = _state.asStateFlow()

    // Read-back of the current command's terminal status; cancelled whenever a new request,
    // read-back or guide end replaces it.
    private var readbackJob: Job? = null

    /**
     * Sends wifi_reset. Failure exposes an error text and re-enables the entrance. Success arms
     * the guide state and starts the read-back when a commandId is present.
     */
    fun request(deviceId: String) {
        // A second tap while a send is in flight is ignored, so only one wifi_reset is queued per
        // request.
        if (_state.value.requesting) return
        // Cancels an older read-back first so its late result cannot write an exit into the new
        // request's state.
        readbackJob?.cancel()
        // Builds a whole new state, which drops any leftover entry, exit, failure or commandId
        // from before.
        _state.value = WifiResetUiState(requesting = true)
        viewModelScope.launch {
            when (val result = commands.wifiReset(deviceId)) {
                is DevicesResult.Success -> {
                    val commandId = result.data.commandId
                    // Replacing the state also sets requesting back to false, so the entrance
                    // unlocks once the guide is armed.
                    _state.value = WifiResetUiState(entry = deviceId, guideActive = true, commandId = commandId)
                    // With no commandId there is nothing to poll, so the guide stays active until
                    // endGuide.
                    if (commandId != null) startReadback(deviceId, commandId)
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    _state.value = WifiResetUiState(failureRes = WifiResetErrorText.stringRes(result))
            }
        }
    }

    /** Waits for the command's terminal status and ends the guide with an exit if it failed. */
    private fun startReadback(deviceId: String, commandId: String) {
        readbackJob?.cancel()
        // Applies copy to the state current when polling ends, so entry and commandId set
        // meanwhile are kept.
        readbackJob = viewModelScope.launch {
            when (val result = poller.awaitTerminal(deviceId, commandId)) {
                else -> WifiResetReadback.exitFor(result)
            }?.let { exit ->
                _state.value = _state.value.copy(
                    guideActive = false,
                    exit = exit,
                )
            }
        }
    }

    /**
     * Resumes a guide for a reset that was already queued. A null commandId means there is
     * nothing to read back.
     */
    fun adoptGuide(deviceId: String, commandId: String?) {
        readbackJob?.cancel()
        // Overwrites the whole state, so a shown failure or pending exit is dropped when a guide
        // is adopted.
        _state.value = WifiResetUiState(guideActive = true, commandId = commandId)
        if (commandId != null) startReadback(deviceId, commandId)
    }

    /** Consumes the entry key once the screen has opened the guide. */
    fun consumeEntry() {
        _state.value = _state.value.copy(entry = null)
    }

    /** Screen-side consume of the exit signal after it is shown. */
    fun consumeExit() {
        _state.value = _state.value.copy(exit = null)
    }

    /** Back to idle: drops the read-back and any leftover state. */
    fun endGuide() {
        readbackJob?.cancel()
        _state.value = WifiResetUiState()
    }

    /** Clears the shown failure so the entrance unlocks. */
    fun clearFailure() {
        _state.value = _state.value.copy(failureRes = null)
    }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws if the application class is not RaltebexApplication.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
                val devicesContainer = app.devicesContainer
                WifiResetViewModel(
                    commands = devicesContainer.commandsRepository,
                    poller = devicesContainer.commandStatusPoller,
                )
            }
        }
    }
}
