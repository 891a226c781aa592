package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.ArmingModeResponse
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DeviceTransferRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.media.VideoCacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ── ViewModel ─────────────────────────────────────────────────────────────

class DeviceSettingsViewModel(
    private val settingsRepository: DeviceSettingsRepository,
    private val transferRepository: DeviceTransferRepository,
    private val videoCache: VideoCacheManager? = null,
    private val listCache: EventListCache? = null,
    val deviceId: String,
) : ViewModel() {

    private val _state = MutableStateFlow(DeviceSettingsUiState())
    val state: StateFlow<DeviceSettingsUiState> = _state.asStateFlow()

    /**
     * The value is kept only in state and is read by releaseDevice for the next request.
     */
    fun setCellularPlanTransferConfirmed(confirmed: Boolean) {
        _state.value = _state.value.copy(
            confirmCellularPlanTransferForRequest = confirmed
        )
    }

    // ── Release ───────────────────────────────────────────────────────

    /**
     * Submits the device release.
     *
     * On success: clears cached videos via [videoCache] on the IO dispatcher, removes
     * this device from [listCache], and stores the release result.
     * On 409 or 422: also reloads transfer eligibility via [loadTransferEligibility].
     * On failures: stores [DeviceSettingsUiState.releaseFailure] for display.
     */
    fun releaseDevice() {
        // When release is not allowed, this returns without clearing an earlier releaseFailure.
        if (!_state.value.canSubmitRelease) return
        // This is set before launching, so the submitting state shows at once.
        _state.value = _state.value.copy(
            isSubmittingRelease = true,
            releaseFailure = null,
        )
        viewModelScope.launch {
            // The confirmation flag is read when the coroutine starts, not when releaseDevice is
            // called, so a change made in between is what gets sent.
            val releaseConfirm = _state.value.confirmCellularPlanTransferForRequest
            when (val result = transferRepository.releaseTransfer(
                deviceId,
                confirmCellularPlanTransferForRequest = releaseConfirm,
            )) {
                is DevicesResult.Success -> {
                    // The cache is cleared before releaseResult is published, so observers see the
                    // result only after that work finishes; it is skipped when no cache was given.
                    videoCache?.let { cache ->
                        withContext(Dispatchers.IO) {
                            cache.releaseCachedVideos(deviceId)
                        }
                    }
                    listCache?.removeDevice(deviceId)
                    _state.value = _state.value.copy(
                        isSubmittingRelease = false,
                        releaseResult = result.data,
                        releaseFailure = null,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    // The failure is stored and the submitting flag cleared before any eligibility
                    // reload starts.
                    _state.value = _state.value.copy(
                        isSubmittingRelease = false,
                        releaseFailure = result,
                    )
                    // Conflict or unprocessable: reload eligibility from the server.
                    when (result.httpStatus) {
                        409, 422 -> loadTransferEligibility()
                        else -> Unit
                    }
                }
                is DevicesResult.TransportFailure ->
                    _state.value = _state.value.copy(
                        isSubmittingRelease = false,
                        releaseFailure = result,
                    )
                is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        isSubmittingRelease = false,
                        releaseFailure = result,
                    )
            }
        }
    }

    // ── Arming mode ───────────────────────────────────────────────────

    /**
     * Re-fetches the persisted arming mode.
     */
    suspend fun refreshArmingMode() {
        // While this runs, armingIsCurrent is false, which blocks setArmingMode for the duration.
        loadArmingMode()
    }

    private suspend fun loadArmingMode() {
        // Arming is not current until the server value has been loaded.
        _state.value = _state.value.copy(armingIsCurrent = false)
        // On any failure armingIsCurrent stays false, so setArmingMode keeps refusing writes until
        // a later load succeeds.
        when (val r = settingsRepository.getArmingMode(deviceId)) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                armingIsCurrent = true,
                armingMode = r.data,
                armingFailure = null,
            )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                armingFailure = r,
            )
            is DevicesResult.TransportFailure -> _state.value = _state.value.copy(
                armingFailure = r,
            )
            is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                armingFailure = r,
            )
        }
    }

    fun setArmingMode(mode: String, onSuccess: (ArmingModeResponse) -> Unit = {}) {
        val s = _state.value
        // Writes are dropped silently until a server value has loaded and while another write is
        // in flight; onSuccess is not called in that case.
        if (!s.armingIsCurrent || s.armingWriting) return
        _state.value = s.copy(armingWriting = true, armingFailure = null)
        viewModelScope.launch {
            when (val r = settingsRepository.putArmingMode(deviceId, mode)) {
                is DevicesResult.Success -> {
                    // onSuccess runs before the state update, so a callback reading state still
                    // sees armingWriting true and the previous armingMode.
                    onSuccess(r.data)
                    _state.value = _state.value.copy(
                        armingWriting = false,
                        armingMode = r.data,
                        armingFailure = null,
                    )
                }
                is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                    armingWriting = false,
                    armingFailure = r,
                )
                is DevicesResult.TransportFailure -> _state.value = _state.value.copy(
                    armingWriting = false,
                    armingFailure = r,
                )
                is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                    armingWriting = false,
                    armingFailure = r,
                )
            }
        }
    }

    /**
     * Maps the event-notification toggle to an arming mode via [DeviceSettingsContract]
     * and writes it through [setArmingMode].
     */
    fun setEventNotifications(on: Boolean, onSuccess: (ArmingModeResponse) -> Unit = {}) =
        setArmingMode(DeviceSettingsContract.armingModeForEventNotifications(on), onSuccess)
}
