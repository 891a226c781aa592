package com.raltebex.app.ui.pairing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.pairing.BindStatusPoller
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Bind-status polling for a placed device. Owns the polling coroutine so it is
 * cancelled on [cancelPolling], on [reset] and when the view model is cleared.
 */
class PairingViewModel(
    private val poller: BindStatusPoller,
) : ViewModel() {

    private val _state = MutableStateFlow(PairingUiState())
    val state: StateFlow<PairingUiState> = _state.asStateFlow()

    private var pollJob: Job? = null

    /**
     * Replaces the state with a fresh polling state for [deviceId] and starts
     * polling. Unlike [startPolling] this also marks polling true.
     */
    fun beginBindStatus(deviceId: String) {
        // Replacing the whole state drops any status, failure, active or timedOut left by an
        // earlier device.
        _state.value = PairingUiState(deviceId = deviceId, polling = true)
        startPolling(deviceId)
    }

    /** Cancels the running poll and clears the polling flag. */
    fun cancelPolling() {
        pollJob?.cancel()
        // Only the flag changes; the last status, failure and the deviceId are kept for display.
        _state.value = _state.value.copy(polling = false)
    }

    /**
     * Begins polling for [deviceId]. Re-entrant calls cancel the prior poll
     * first; the state is updated from the poller's events.
     */
    fun startPolling(deviceId: String) {
        // Cancelling first keeps a single collector writing to the state, so events from an
        // earlier device cannot interleave with the new one.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // Each event copies the current state, so fields from earlier events carry forward and
            // a Failed event keeps the last status.
            poller.poll(deviceId).collect { event ->
                _state.value = when (event) {
                    is BindStatusPoller.Event.Update ->
                        _state.value.copy(lastStatus = event.status, polling = true)
                    is BindStatusPoller.Event.Active ->
                        _state.value.copy(lastStatus = event.status, polling = false, active = true)
                    is BindStatusPoller.Event.Failed ->
                        _state.value.copy(polling = false, failure = event.failure)
                    is BindStatusPoller.Event.TimedOut ->
                        _state.value.copy(lastStatus = event.status, polling = false, timedOut = true)
                }
            }
        }
    }

    fun reset() {
        // Cancelled before clearing so the old poll stops writing into the blank state.
        pollJob?.cancel()
        _state.value = PairingUiState()
    }

    override fun onCleared() {
        pollJob?.cancel()
    }
}
