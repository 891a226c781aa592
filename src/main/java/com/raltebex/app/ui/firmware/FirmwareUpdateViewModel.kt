package com.raltebex.app.ui.firmware

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.firmware.FirmwareContract
import com.raltebex.app.data.firmware.FirmwareRepository
import com.raltebex.app.data.firmware.FirmwareSessionLog
import com.raltebex.app.data.firmware.FirmwareSubmissionStore
import com.raltebex.app.data.firmware.InMemoryFirmwareSessionLog
import com.raltebex.app.ui.devices.settingsDisplayOnly
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Starts and observes a firmware update.
 *
 * Whether a start request was accepted is tracked by the durable per-device marker
 * ([FirmwareSubmissionStore]) and the process-wide [FirmwareSessionLog]. When the marker is set and
 * a successful firmware projection reports a job state other than `NONE`, the marker is cleared
 * ([syncedSubmissionFlag]); on failure the flag is left as it is.
 */
class FirmwareUpdateViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    private val firmwareRepository: FirmwareRepository,
    private val submissionStore: FirmwareSubmissionStore,
    private val sessionLog: FirmwareSessionLog = InMemoryFirmwareSessionLog.processWide,
) : ViewModel() {

    /**
     * Throws IllegalArgumentException when the argument is missing, so the ViewModel cannot be
     * built without a device id.
     */
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    private val _state = MutableStateFlow(
        FirmwareUpdateUiState(
            // Prime from the durable marker and this session's log so a cold start re-renders
            // the "submitted" view before the projection loads.
            hasSubmitted = submissionStore.submittedJobId(deviceId) != null,
            submittedInThisSession = sessionLog.hasSubmittedInThisSession(deviceId),
        ),
    )
    val state: StateFlow<FirmwareUpdateUiState> = _state.asStateFlow()

    /**
     * Cold-restore a display-only baseline into the initial state, keeping the primed
     * [FirmwareUpdateUiState.hasSubmitted]/[FirmwareUpdateUiState.submittedInThisSession].
     * Only before any load; a live load overrides it.
     */
    fun restorePresentation(display: FirmwareUpdateUiState?) {
        // Once any firmware projection has loaded, a restored baseline would overwrite live data,
        // so it is ignored; a null display is ignored too.
        if (_state.value.loaded || display == null) return
        _state.value = display.settingsDisplayOnly().copy(
            hasSubmitted = _state.value.hasSubmitted,
            submittedInThisSession = _state.value.submittedInThisSession,
        )
    }

    /**
     * Clear the submission flag once a successful projection reports a job state other than
     * [FirmwareContract.JobState.NONE]. Only called for a successful firmware projection.
     */
    private fun syncedSubmissionFlag(current: FirmwareUpdateUiState): FirmwareUpdateUiState {
        // A null job state leaves the marker in place, as does NONE.
        val jobSettled = current.hasSubmitted &&
            current.jobState != null &&
            current.jobState != FirmwareContract.JobState.NONE
        if (!jobSettled) return current
        // Clearing the durable marker too keeps the next cold start from priming hasSubmitted
        // again.
        submissionStore.clear(deviceId)
        return current.copy(hasSubmitted = false)
    }

    fun refresh() {
        if (_state.value.loading) return // single-flight guard against rapid taps
        // Readable flags and the previous failure are reset first, so stale data is not presented
        // as readable while the reload runs.
        _state.value = _state.value.copy(
            statusIsCurrent = false,
            detailIsCurrent = false,
            loading = true,
            refreshing = true,
            failure = null,
        )
        viewModelScope.launch {
            try {
                load()
            } finally {
                // Runs even if load throws or is cancelled, so the guard above cannot stay stuck.
                _state.value = _state.value.copy(loading = false)
            }
        }
    }

    /**
     * Fetch the firmware projection, then the device projection. A successful firmware
     * projection also syncs the submission marker via [syncedSubmissionFlag].
     */
    private suspend fun load() {
        val fwResult = firmwareRepository.getFirmware(deviceId)
        when (fwResult) {
            is DevicesResult.Success -> {
                // Only a successful firmware read sets loaded, which turns restorePresentation
                // into a no-op from then on.
                val projected = _state.value.copy(status = fwResult.data, statusIsCurrent = true, loaded = true)
                _state.value = syncedSubmissionFlag(projected)
            }
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(failure = fwResult)
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(failure = fwResult)
        }
        // The device projection is fetched whatever the firmware result; a failure here leaves
        // detailIsCurrent false and sets no failure.
        when (val detailResult = devicesRepository.getDevice(deviceId)) {
            is DevicesResult.Success -> _state.value = _state.value.copy(device = detailResult.data, detailIsCurrent = true)
            else -> Unit
        }
        _state.value = _state.value.copy(refreshing = false)
    }

    /**
     * Persist the durable marker and the session flag that a start request was accepted, and
     * surface the submitted state.
     */
    private fun markSubmitted(jobId: String?) {
        submissionStore.markSubmitted(deviceId, jobId)
        sessionLog.markSubmitted(deviceId)
        _state.value = _state.value.copy(hasSubmitted = true, submittedInThisSession = true)
    }

    fun submit() {
        if (!_state.value.canSubmit) return
        // If a submit is already recorded but not yet visible in the projection, re-read the
        // projection instead of sending another start request.
        if (_state.value.isSubmittedButNotYetProjected()) {
            refresh()
            return
        }
        _state.value = _state.value.copy(submitting = true, lastSubmitErrorCode = null)
        viewModelScope.launch {
            when (val result = firmwareRepository.startUpdate(deviceId)) {
                is DevicesResult.Success -> {
                    // Marking before load means syncedSubmissionFlag sees hasSubmitted and can
                    // clear it at once if the projection already shows the job.
                    markSubmitted(result.data.jobId)
                    load()
                }
                is DevicesResult.ApiFailure -> {
                    // update_already_in_progress: a job is already running for this device, so
                    // record the submission (job id unknown here), then sync.
                    if (result.errorCode == "update_already_in_progress") {
                        markSubmitted(null)
                    } else {
                        // Other API errors leave the marker untouched and are surfaced by code,
                        // but the projection is still re-read.
                        _state.value = _state.value.copy(lastSubmitErrorCode = result.errorCode)
                    }
                    load()
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(failure = result, lastSubmitErrorCode = null)
            }
            _state.value = _state.value.copy(submitting = false)
        }
    }
}
