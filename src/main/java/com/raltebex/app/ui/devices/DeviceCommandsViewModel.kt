package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.CommandAcceptedResponse
import com.raltebex.app.data.devices.DeviceCommandStatusPoller
import com.raltebex.app.data.devices.DeviceCommandsRepository
import com.raltebex.app.data.devices.DeviceControlBlock
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Per-device command state.
 *
 * Dispatches commands through [DeviceCommandsRepository], waits for their terminal status with
 * [DeviceCommandStatusPoller] and keeps one [DeviceCommandState] per [DeviceControl], so commands
 * for different controls can run at the same time.
 *
 * PTZ preset list, creation and renaming have their own state (`presets`, `presetsFailure`,
 * `presetRenaming`, `presetNameUpdated`, `presetRenameFailure`). Renaming does not go through
 * [dispatch], so it does not use or change the PTZ command state.
 */
class DeviceCommandsViewModel(
    val deviceId: String,
    private val commandsRepository: DeviceCommandsRepository,
    private val poller: DeviceCommandStatusPoller,
    private val devicesRepository: DevicesRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(DeviceCommandsUiState())
    val state: StateFlow<DeviceCommandsUiState> = _state.asStateFlow()

    /**
     * Feeds this view model the device's current [capabilities], [role], parsed [control] block
     * and [onlineState].
     *
     * Keeps only the command states that are still in flight, so a command that is running is
     * not forgotten, and clears the outcome of the last preset rename.
     */
    fun apply(
        capabilities: Set<String>,
        role: String?,
        control: DeviceControlBlock = DeviceControlBlock.ABSENT,
        onlineState: String? = null,
    ) {
        // Any finished state is dropped on every apply, including its failure, terminalStatus and
        // pendingFirmware mark, so the UI shows an outcome only until the next apply.
        _state.update { current ->
            val pruned: Map<DeviceControl, DeviceCommandState> = linkedMapOf<DeviceControl, DeviceCommandState>().apply {
                current.commands.forEach { (control, commandState) ->
                    if (commandState.inFlight) {
                        put(control, commandState)
                    }
                }
            }
            current.copy(
                capabilities = capabilities,
                role = role,
                control = control,
                onlineState = onlineState,
                commands = pruned,
                presetRenameFailure = null,
                presetNameUpdated = false,
            )
        }
    }

    /** Turns the siren on or off. */
    fun sendSiren(enabled: Boolean) {
        // The siren action window opens only after a confirmed switch-on. A confirmed switch-off
        // closes it.
        dispatch(
            control = DeviceControl.SIREN,
            action = null,
            onSucceeded = {
                if (enabled) openSirenActionWindow() else closeSirenActionWindow()
                // Refresh the control block now that the siren state changed.
                reloadControl()
            },
        ) {
            commandsRepository.siren(deviceId, enabled)
        }
    }

    /** Turns the spotlight on or off. */
    fun sendSpotlight(enabled: Boolean) {
        dispatch(
            control = DeviceControl.SPOTLIGHT,
            action = null,
            onSucceeded = { reloadControl() },
        ) {
            commandsRepository.spotlight(deviceId, enabled)
        }
    }

    private var sirenActionWindowJob: Job? = null

    /** Marks the siren action window as open and closes it again after one minute. */
    internal fun openSirenActionWindow() {
        // Cancelling the earlier timer first makes each reopen restart the full minute; otherwise
        // an older timer could close a window that was just reopened.
        sirenActionWindowJob?.cancel()
        _state.update { it.copy(sirenActionWindowOpen = true) }
        sirenActionWindowJob = viewModelScope.launch {
            // This is one minute in milliseconds.
            delay(60_000L)
            closeSirenActionWindow()
        }
    }

    internal fun closeSirenActionWindow() {
        // When this runs from the timer coroutine, it cancels its own job, but nothing after that
        // suspends, so the flag is still cleared.
        sirenActionWindowJob?.cancel()
        sirenActionWindowJob = null
        _state.update { it.copy(sirenActionWindowOpen = false) }
    }

    /** Re-reads this device's control block and online state from the device list. */
    internal suspend fun reloadControl() {
        val result = devicesRepository.listDevices()
        val data = (result as? DevicesResult.Success)?.data ?: return
        // Either id may match, and the first matching row wins. If the list fails or no row
        // matches, the previous control block and online state are kept.
        val row = data.items?.find { it.deviceId == deviceId || it.raltebexDeviceId == deviceId } ?: return
        _state.update {
            it.copy(
                control = DeviceControlBlock.parse(row.control),
                onlineState = row.onlineState,
            )
        }
    }

    /** PTZ move/stop. */
    fun sendPtz(action: String, speed: String? = null) {
        dispatch(control = DeviceControl.PTZ, action = action) {
            commandsRepository.ptz(deviceId, action, speed)
        }
    }

    /** Moves the camera to a preset slot. */
    fun goToPreset(presetId: String, speed: String? = null) {
        dispatch(control = DeviceControl.PTZ, action = "preset_goto") {
            commandsRepository.ptz(deviceId, "preset_goto", speed, presetId)
        }
    }

    /** Saves the current camera position into the preset slot [presetId]. */
    fun savePresetPosition(presetId: String) {
        dispatch(control = DeviceControl.PTZ, action = "preset_set") {
            commandsRepository.ptz(deviceId, "preset_set", presetId = presetId)
        }
    }

    /** Talk session start/renew/stop. */
    fun talkSession(sessionAction: String) {
        // `stop` is sent even when the control is not writable.
        dispatch(
            control = DeviceControl.TWO_WAY_TALK,
            action = sessionAction,
            gatedByWritable = sessionAction != "stop",
        ) {
            commandsRepository.talkSession(deviceId, sessionAction)
        }
    }

    /** Sets the battery heater mode. */
    fun setBatteryHeater(mode: String) {
        dispatch(control = DeviceControl.BATTERY_HEATER, action = mode) {
            commandsRepository.batteryHeater(deviceId, mode)
        }
    }

    /** Fetches the PTZ preset list in the background. */
    fun loadPresets() {
        viewModelScope.launch { loadPresetsNow() }
    }

    private suspend fun loadPresetsNow() {
        val result = commandsRepository.ptzPresets(deviceId)
        _state.update {
            // A failure sets the error but keeps the previously loaded preset list.
            when (result) {
                is DevicesResult.Success -> it.copy(presets = result.data, presetsFailure = null)
                is DevicesResult.ApiFailure -> it.copy(presetsFailure = result)
                is DevicesResult.TransportFailure -> it.copy(presetsFailure = result)
                is DevicesResult.DecodeFailure -> it.copy(presetsFailure = result)
            }
        }
    }

    /**
     * Saves the current position into the next free preset slot and, once that succeeded,
     * renames it to [name] if the refreshed list shows the slot occupied.
     */
    fun createPreset(name: String) {
        // All three checks return silently, and no command is sent. For example, index 3 gives
        // "preset_3", and that same index is later passed as the sort order.
        val currentPresets = _state.value.presets ?: return
        if (!currentPresets.canCreatePreset) return
        val index = currentPresets.nextPresetIndex ?: return
        val presetId = "preset_$index"
        dispatch(control = DeviceControl.PTZ, action = "preset_set", onSucceeded = {
            finishCreatePreset(presetId, name, index)
        }) {
            commandsRepository.ptz(deviceId, "preset_set", presetId = presetId)
        }
    }

    private suspend fun finishCreatePreset(presetId: String, name: String, sortOrder: Int) {
        // The list is reloaded before the occupancy check so that it reflects the save. The rename
        // happens only if the slot now shows as occupied.
        loadPresetsNow()
        val refreshed = _state.value.presets ?: return
        if (refreshed.isOccupied(presetId)) {
            // This calls the rename directly, so it skips the presetRenaming check in
            // [renamePreset].
            renamePresetNow(presetId, name, sortOrder)
        }
    }

    /**
     * Renames an existing preset slot. Does not go through [dispatch], so an in-flight PTZ
     * command does not block a rename, and a rename does not block PTZ commands.
     */
    fun renamePreset(presetId: String, name: String, sortOrder: Int) {
        // The call is dropped only while a rename is already running.
        if (_state.value.presetRenaming) return
        viewModelScope.launch { renamePresetNow(presetId, name, sortOrder) }
    }

    private suspend fun renamePresetNow(presetId: String, name: String, sortOrder: Int) {
        // The previous rename outcome is cleared before the request starts.
        _state.update { it.copy(presetRenaming = true, presetNameUpdated = false, presetRenameFailure = null) }
        val result = commandsRepository.renamePreset(deviceId, presetId, name, sortOrder)
        if (result is DevicesResult.Success) {
            _state.update { it.copy(presetRenaming = false, presetNameUpdated = true) }
            // The list is reloaded only after a successful rename. presetRenaming is already false
            // while that reload runs.
            loadPresetsNow()
        } else {
            _state.update { it.copy(presetRenaming = false, presetRenameFailure = result) }
        }
    }

    /**
     * Marks [control] as in flight, sends the command with [send] and, once it is accepted, waits
     * for its terminal status; [onSucceeded] runs only after a confirmed SUCCEEDED.
     *
     * With [gatedByWritable] set, nothing is sent while the control is not writable.
     */
    private fun dispatch(
        control: DeviceControl,
        action: String? = null,
        gatedByWritable: Boolean = true,
        onSucceeded: (suspend () -> Unit)? = null,
        send: suspend () -> DevicesResult<CommandAcceptedResponse>,
    ) {
        // The writable check reads the current snapshot. When it fails, the control is neither
        // marked in flight nor sent.
        if (gatedByWritable && !_state.value.commandState(control).writable) return
        // This replaces the whole state for the control, which clears the last status, failure and
        // advisory of the previous command.
        updateCommand(control) { DeviceCommandState(inFlight = true, action = action) }
        viewModelScope.launch {
            when (val result = send()) {
                is DevicesResult.Success -> awaitTerminal(control, result.data.commandId, onSucceeded)
                is DevicesResult.ApiFailure -> updateCommand(control) {
                    // 501 with "pending_firmware" marks the control as not yet supported
                    // instead of recording a failure.
                    if (result.httpStatus == HTTP_NOT_IMPLEMENTED && result.errorCode == "pending_firmware") {
                        it.copy(
                            inFlight = false,
                            pendingFirmware = true,
                        )
                    } else {
                        it.copy(inFlight = false, failure = result)
                    }
                }
                is DevicesResult.TransportFailure -> updateCommand(control) { it.copy(inFlight = false, failure = result) }
                is DevicesResult.DecodeFailure -> updateCommand(control) { it.copy(inFlight = false, failure = result) }
            }
        }
    }

    internal suspend fun awaitTerminal(
        control: DeviceControl,
        commandId: String?,
        onSucceeded: (suspend () -> Unit)? = null,
    ) {
        // Without a command id, no status is recorded and [onSucceeded] never runs.
        if (commandId == null) {
            // No command id to poll: just release the control.
            updateCommand(control) { it.copy(inFlight = false) }
            return
        }
        when (val result = poller.awaitTerminal(deviceId, commandId)) {
            is DevicesResult.Success -> {
                val status = result.data
                // Siren and spotlight stay in flight until [onSucceeded] has finished, and
                // [onSucceeded] reloads the control block. SUCCEEDED and not expired gives
                // inFlight true, runs the callback, then sets inFlight false. SUCCEEDED and
                // expired gives inFlight false and skips the callback. Other controls run the
                // callback on any SUCCEEDED, expired or not.
                val isSirenOrSpotlight =
                    control == DeviceControl.SIREN || control == DeviceControl.SPOTLIGHT
                // A siren/spotlight command that SUCCEEDED without expiring stays in flight
                // until [onSucceeded] has run.
                val shouldResumeControl = isSirenOrSpotlight && status.status == "SUCCEEDED" && status.expired != true
                // The advisory reason is kept only for a terminal SUCCEEDED; any other status
                // clears the previous one.
                val advisory = when {
                    status.terminal == true && status.status == "SUCCEEDED" -> status.advisoryReason
                    else -> null
                }
                updateCommand(control) {
                    it.copy(
                        inFlight = shouldResumeControl,
                        terminalStatus = status.status,
                        expired = status.expired == true,
                        failReason = status.failReason,
                        advisoryReason = advisory,
                    )
                }
                // Siren/spotlight run [onSucceeded] only when the command did not expire.
                if (status.status == "SUCCEEDED" && (!isSirenOrSpotlight || shouldResumeControl)) {
                    onSucceeded?.invoke()
                }
                if (shouldResumeControl) {
                    updateCommand(control) { it.copy(inFlight = false) }
                }
            }
            is DevicesResult.ApiFailure -> updateCommand(control) { it.copy(inFlight = false, failure = result) }
            is DevicesResult.TransportFailure -> updateCommand(control) { it.copy(inFlight = false, failure = result) }
            is DevicesResult.DecodeFailure -> updateCommand(control) { it.copy(inFlight = false, failure = result) }
        }
    }

    internal fun updateCommand(control: DeviceControl, block: (DeviceCommandState) -> DeviceCommandState) {
        _state.update {
            // `+` replaces any existing entry for [control], so each control has at most one
            // state. [block] receives the current state for that control.
            it.copy(commands = it.commands + (control to block(it.commandState(control))))
        }
    }

    private companion object {
        const val HTTP_NOT_IMPLEMENTED = 501
    }
}
