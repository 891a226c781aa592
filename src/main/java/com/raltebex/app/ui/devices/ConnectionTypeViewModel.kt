/*
 * Drives switching one device's uplink (connection type): it loads the device, records the user's
 * chosen target and sends a switch command, then polls until the backend reports a terminal
 * outcome. For a wifi target it first re-reads the device, decodes the SSID when cloud
 * commissioning is supported, fetches a setup token and arms a fail-safe before sending the
 * switch. Polling can then watch for the wifi credentials, and that observation may trigger a
 * separate complete command. All UI data lives in one state flow, while the poll job, the
 * observation, the complete send and its flag hold the state of the current attempt. submit resets
 * that attempt state, stopPolling cancels only the poll coroutine, and resumeIfSwitching reuses
 * what is left.
 */
package com.raltebex.app.ui.devices

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.CloudCommissioningObservation
import com.raltebex.app.data.devices.CommissioningCommandOutcome
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.NetworkCommissioning
import com.raltebex.app.data.devices.NetworkCommissioningContract
import com.raltebex.app.data.devices.NetworkTransitionOutcome
import com.raltebex.app.data.devices.NetworkTransitionPoller
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owns Connection Type state for the fragment. Survives config changes;
 * [resumeIfSwitching] reattaches to polling for a pending switch command.
 */
class ConnectionTypeViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    private val settingsRepository: DeviceSettingsRepository,
    private val poller: NetworkTransitionPoller,
    private val commissioning: NetworkCommissioning,
    private val elapsedRealtime: () -> Long = { SystemClock.elapsedRealtime() },
) : ViewModel() {

    // Read from the saved-state key "device_id"; if it is absent, requireNotNull throws
    // IllegalArgumentException and the ViewModel cannot be built.
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    // Every write replaces the whole value through copy() on the latest _state.value, so fields
    // set by other steps are carried over rather than lost.
    private val _state = MutableStateFlow(ConnectionTypeUiState())
    val state: StateFlow<ConnectionTypeUiState> = _state.asStateFlow()

    // Holds the coroutine started by submit() or resumeIfSwitching(), so that stopPolling() can
    // cancel it.
    private var pollJob: Job? = null

    /** Wifi-credential observation for the current attempt, if commissioning was armed. */
    private var commissioningObservation: CloudCommissioningObservation? = null

    /**
     * In-flight complete send started by the observation. Kept so resumeIfSwitching() awaits it
     * instead of sending again.
     */
    private var completeJob: Deferred<DevicesResult<CommissioningCommandOutcome>>? = null

    /** Set once a complete send has been started for the current attempt. */
    private var commissioningCompleteSent = false

    /**
     * Restores a saved presentation, reduced to its display-only settings, until the device
     * itself has been loaded.
     */
    fun restorePresentation(display: ConnectionTypeUiState?) {
        // Once a real load has succeeded, a saved snapshot is ignored so stale data never
        // overwrites the live device; refresh() sets loaded back to false, which reopens this path
        // until the reload lands.
        if (_state.value.loaded || display == null) return
        _state.value = display.settingsDisplayOnly()
    }

    /** Reloads the device; ignored while a load is already running. */
    fun refresh() {
        // Clearing loaded and loadFailure up front means the screen shows a clean loading state
        // instead of the previous result or error.
        if (_state.value.loading) return
        _state.value = _state.value.copy(
            loaded = false,
            loading = true,
            refreshing = true,
            deviceFresh = false,
            loadFailure = null,
        )
        viewModelScope.launch {
            try {
                load()
            } finally {
                // In finally so that loading is cleared even when the coroutine is cancelled or
                // load() throws; otherwise refresh() would stay blocked for good.
                _state.value = _state.value.copy(loading = false)
            }
        }
    }

    /** Radio selection; clears any previous outcome and failure. */
    fun select(targetUplink: String) {
        // Clearing outcome here also lets resumeIfSwitching() act again, since it refuses to run
        // while an outcome is set.
        _state.value = _state.value.copy(selection = targetUplink, shellFailure = null, outcome = null)
    }

    fun submit() {
        val current = _state.value
        // Guarded by canSubmit and a non-null selectedUplink; the flow's intermediate results come
        // back only through state, never as a return value.
        if (!current.canSubmit) return
        val target = current.selectedUplink ?: return
        _state.value = current.copy(
            submitting = true,
            shellFailure = null,
            outcome = null,
            pendingCommandId = null,
        )
        // The attempt state is reset so a resume cannot pick up the previous attempt's observation
        // or complete send.
        commissioningObservation = null
        commissioningCompleteSent = false
        completeJob = null
        pollJob = viewModelScope.launch {
            // Wifi re-reads the device so the commissioning capability is checked against fresh data.
            var ssid: ByteArray? = null
            // The cached device only decides whether a fresh read is worth doing. If the fresh
            // device no longer reports support, ssid stays null and the attempt continues as a
            // plain switch, which still needs a setup token.
            if (target == "wifi" && NetworkCommissioningContract.isSupported(current.device?.capabilities)) {
                when (val fresh = devicesRepository.getDevice(deviceId)) {
                    is DevicesResult.Success -> {
                        val freshDevice = fresh.data
                        _state.value = _state.value.copy(device = freshDevice)
                        if (NetworkCommissioningContract.isSupported(freshDevice.capabilities)) {
                            // Cloud commissioning is never started for an undecodable SSID.
                            ssid = NetworkCommissioningContract.ssidBytes(freshDevice.wifi?.ssidHex)
                                ?: run {
                                    // An SSID that cannot be decoded ends the attempt as
                                    // Unavailable before any token is fetched or any fail-safe is
                                    // armed.
                                    _state.value = _state.value.copy(
                                        submitting = false,
                                        outcome = ConnectionTypeOutcome.Unavailable,
                                    )
                                    return@launch
                                }
                        }
                    }
                    is DevicesResult.ApiFailure -> {
                        // Any failure of the fresh read aborts the attempt and surfaces as
                        // shellFailure; the ApiFailure branch and the other branch behave the
                        // same.
                        _state.value = _state.value.copy(submitting = false, shellFailure = fresh)
                        return@launch
                    }
                    else -> {
                        _state.value = _state.value.copy(submitting = false, shellFailure = fresh)
                        return@launch
                    }
                }
            }

            // A wifi switch needs a setup token, whether or not commissioning is supported.
            var setupTokenId: String? = null
            if (target == "wifi") {
                // A failure to get the token aborts the attempt, even when commissioning is not
                // involved.
                setupTokenId = when (val ticket = settingsRepository.networkSetupToken(deviceId)) {
                    is DevicesResult.Success -> ticket.data.tokenId
                    else -> {
                        _state.value = _state.value.copy(
                            submitting = false,
                            shellFailure = ticket,
                        )
                        return@launch
                    }
                }
            }

            // Commissioning arms the fail-safe first; the observation window starts at the ack.
            var windowDeadline = 0L
            if (ssid != null) {
                // ssid is non-null only for a wifi target, so a token was already fetched; a blank
                // id would make arming pointless, so it is reported as Unavailable.
                val armToken = setupTokenId?.takeUnless { it.isBlank() } ?: run {
                    _state.value = _state.value.copy(
                        submitting = false,
                        outcome = ConnectionTypeOutcome.Unavailable,
                    )
                    return@launch
                }
                when (val arm = commissioning.armFailSafe(deviceId, armToken)) {
                    is DevicesResult.Success -> {
                        val armed = arm.data
                        // Only a terminal SUCCEEDED ack lets the switch go ahead. For example,
                        // terminal=true with status "FAILED" and reason "network_busy" gives
                        // Failed("network_busy"), reason "timeout" gives CommissioningFailed, a
                        // non-terminal expired ack gives Expired, and a null ack gives
                        // Unavailable.
                        val refusal = when {
                            armed == null -> ConnectionTypeOutcome.Unavailable
                            armed.terminal == true && armed.status == "SUCCEEDED" -> null
                            armed.terminal == true && armed.status == "FAILED" && armed.failReason == "network_busy" ->
                                ConnectionTypeOutcome.Failed(armed.failReason)
                            armed.terminal == true -> ConnectionTypeOutcome.CommissioningFailed
                            armed.expired == true -> ConnectionTypeOutcome.Expired
                            else -> ConnectionTypeOutcome.Unavailable
                        }
                        if (refusal != null) {
                            _state.value = _state.value.copy(submitting = false, outcome = refusal)
                            return@launch
                        }
                        // The deadline uses the injected monotonic clock, counted from the ack; an
                        // ack at 1_000_000 ms gives a deadline of 1_060_000 ms.
                        windowDeadline = elapsedRealtime() + TimeUnit.SECONDS.toMillis(60L)
                    }
                    is DevicesResult.ApiFailure -> {
                        _state.value = _state.value.copy(submitting = false, shellFailure = arm)
                        return@launch
                    }
                    else -> {
                        _state.value = _state.value.copy(submitting = false, shellFailure = arm)
                        return@launch
                    }
                }
            }

            // setupTokenId is null for non-wifi targets, and the same call is made with or without
            // commissioning.
            when (val response = settingsRepository.networkSwitch(deviceId, target, setupTokenId)) {
                is DevicesResult.Success -> {
                    val id = response.data.commandId
                    if (id != null) {
                        // Anchor the pending command so a later resume can reattach to it.
                        _state.value = _state.value.copy(pendingCommandId = id)
                        val activeObservation = if (ssid != null) {
                            // This branch runs only when ssid is set, and in that case the blank
                            // check above has already confirmed setupTokenId, so the fallback is
                            // never used.
                            val tokenId = setupTokenId ?: ""
                            // The callback is called from within the observation. It sets the flag
                            // and assigns completeJob in the same step, before suspending, so a
                            // resume that starts while the send is in flight sees both.
                            CloudCommissioningObservation(ssid, windowDeadline, elapsedRealtime) {
                                commissioningCompleteSent = true
                                // async runs in viewModelScope rather than as a child of pollJob,
                                // so stopPolling() cancels only this await and the send itself
                                // keeps running, ready to be awaited again by resumeIfSwitching().
                                viewModelScope.async { commissioning.sendComplete(deviceId, tokenId) }
                                    .also { completeJob = it }
                                    .await()
                            }
                        } else {
                            null
                        }
                        commissioningObservation = activeObservation
                        // Suspends until the poller returns a terminal result, which is then
                        // written to state by runPolling().
                        runPolling(id, activeObservation)
                    } else {
                        // No command to poll (e.g. already on target) — just reload.
                        load()
                    }
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(submitting = false, shellFailure = response)
                    return@launch
                }
            }
            // Reached after polling or the no-command reload; the early returns above clear
            // submitting themselves.
            _state.value = _state.value.copy(submitting = false)
        }
    }

    /** Stops polling at the screen boundary. An in-flight complete send survives and is
     *  reused by resumeIfSwitching(). */
    fun stopPolling() {
        // Cancelling interrupts runPolling() wherever it is suspended; pendingCommandId, the
        // observation and completeJob are kept for a later resume.
        pollJob?.cancel()
        pollJob = null
        _state.value = _state.value.copy(submitting = false)
    }

    /** Reattaches to a pending switch. An in-flight complete send takes precedence over
     *  re-polling: its result resolves the outcome. */
    fun resumeIfSwitching() {
        val snapshot = _state.value
        // Resuming only makes sense for a command that was sent and has no outcome yet.
        if (snapshot.pendingCommandId == null || snapshot.outcome != null) return
        // Cancels any previous poll so two pollers never write state at the same time.
        stopPolling()
        // completeJob counts only when the flag says the send belongs to this attempt; submit()
        // clears both together.
        val resumeSend = completeJob.takeIf { commissioningCompleteSent }
        pollJob = viewModelScope.launch {
            if (resumeSend != null) {
                _state.value = _state.value.copy(submitting = true)
                val sendOutcome = resumeSend.await()
                // The device is reloaded after the send resolves, so applyCommissioned gets fresh
                // data. If the load fails, _state.value.device still holds the previous device. A
                // failed send keeps pendingCommandId, so a later resume tries again.
                load()
                when (sendOutcome) {
                    is DevicesResult.Success -> applyCommissioned(_state.value.device, sendOutcome.data)
                    is DevicesResult.ApiFailure -> _state.value = _state.value.copy(shellFailure = sendOutcome)
                    else -> _state.value = _state.value.copy(shellFailure = sendOutcome)
                }
                _state.value = _state.value.copy(submitting = false)
                return@launch
            }
            // Reload before deciding whether there is still something to poll.
            load()
            val current = _state.value
            val id = current.pendingCommandId
            // Once a complete send has started, the observation is no longer used.
            val observation = commissioningObservation.takeUnless { commissioningCompleteSent }
            if (current.outcome != null || id == null) return@launch
            // Without a backend transition in progress and without an observation to finish, there
            // is nothing left to poll, and the reload above has already refreshed the state.
            if (!current.isBackendSwitching && observation == null) return@launch
            _state.value = current.copy(submitting = true)
            runPolling(id, observation)
            _state.value = _state.value.copy(submitting = false)
        }
    }

    /** Loads the device and records either it or the failure. */
    private suspend fun load() {
        // Does not touch loading, which belongs to refresh(). A failure keeps the previous device
        // and loaded flag, so a restored or earlier view stays visible next to loadFailure.
        when (val detail = devicesRepository.getDevice(deviceId)) {
            is DevicesResult.Success -> {
                _state.value = _state.value.copy(
                    device = detail.data,
                    loaded = true,
                    refreshing = false,
                    deviceFresh = true,
                    loadFailure = null,
                )
            }
            is DevicesResult.ApiFailure -> {
                _state.value = _state.value.copy(refreshing = false, loadFailure = detail)
            }
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> {
                _state.value = _state.value.copy(refreshing = false, loadFailure = detail)
            }
        }
    }

    /** Maps a resolved commissioning result to an outcome; anything but SUCCEEDED keeps the
     *  selection. */
    private fun applyCommissioned(device: AppDeviceDetail?, outcome: CommissioningCommandOutcome) {
        // Every result clears pendingCommandId, so resume stops. For example, FAILED maps to
        // CommissioningFailed and keeps the selection so the user can submit again, while
        // SUCCEEDED clears it.
        val current = _state.value
        _state.value = current.copy(
            device = device ?: current.device,
            outcome = when (outcome) {
                CommissioningCommandOutcome.SUCCEEDED -> ConnectionTypeOutcome.Succeeded
                CommissioningCommandOutcome.FAILED -> ConnectionTypeOutcome.CommissioningFailed
                CommissioningCommandOutcome.UNKNOWN -> ConnectionTypeOutcome.Unavailable
            },
            selection = if (outcome == CommissioningCommandOutcome.SUCCEEDED) null else current.selection,
            pendingCommandId = null,
        )
    }

    // Only terminal results clear pendingCommandId; a failed poll request leaves it set, so
    // resumeIfSwitching() can reattach to the same command.
    private suspend fun runPolling(id: String, observation: CloudCommissioningObservation? = null) {
        when (val result = poller.awaitTerminal(deviceId, id, observation)) {
            is DevicesResult.Success -> {
                when (val poll = result.data) {
                    is NetworkTransitionOutcome.Succeeded -> _state.value = _state.value.copy(
                        device = poll.device,
                        selection = null,
                        outcome = ConnectionTypeOutcome.Succeeded,
                        pendingCommandId = null,
                    )
                    is NetworkTransitionOutcome.Failed -> {
                        // During a commissioning attempt a failure other than network_busy is
                        // reported as CommissioningFailed; network_busy keeps its own copy.
                        val failReason = poll.commandStatus?.failReason
                        // For example, with an observation, a fail reason "timeout" and no
                        // transition error code, this gives CommissioningFailed. If either the
                        // fail reason or the device's transition errorCode is "network_busy", it
                        // gives Failed(failReason) instead. Without an observation it always gives
                        // Failed(failReason), and that reason may be null.
                        val isCommissioningFailed = observation != null &&
                            failReason != "network_busy" &&
                            poll.device.networkTransition?.errorCode != "network_busy"
                        _state.value = _state.value.copy(
                            device = poll.device,
                            outcome = if (isCommissioningFailed) {
                                ConnectionTypeOutcome.CommissioningFailed
                            } else {
                                ConnectionTypeOutcome.Failed(failReason)
                            },
                            pendingCommandId = null,
                        )
                    }
                    is NetworkTransitionOutcome.Expired -> _state.value = _state.value.copy(
                        device = poll.device ?: _state.value.device,
                        outcome = ConnectionTypeOutcome.Expired,
                        pendingCommandId = null,
                    )
                    is NetworkTransitionOutcome.Unavailable -> _state.value = _state.value.copy(
                        device = poll.device,
                        outcome = ConnectionTypeOutcome.Unavailable,
                        pendingCommandId = null,
                    )
                    is NetworkTransitionOutcome.Commissioned -> {
                        // Commissioning results reached by polling go through the same mapping as
                        // a complete send awaited by resumeIfSwitching().
                        applyCommissioned(poll.device, poll.outcome)
                    }
                }
            }
            is DevicesResult.ApiFailure -> {
                // A failed poll request is only shown; the pending command stays set for a later
                // resume.
                _state.value = _state.value.copy(shellFailure = result)
            }
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> {
                _state.value = _state.value.copy(shellFailure = result)
            }
        }
    }
}
