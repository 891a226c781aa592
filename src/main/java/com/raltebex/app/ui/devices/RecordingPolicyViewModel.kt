/*
 * Backs a screen that shows one device's recording policy and cloud upload quality. It reads the
 * device id from saved state and publishes everything through a single immutable UiState. Every
 * change is a `copy` of `_state.value`. `refresh` runs the device, policy and cloud quality reads
 * one after another in a single coroutine. Setters send a full policy request through `write`,
 * which reloads the policy on success. `rereadPendingSettings` watches the same state and polls
 * while the policy sync status is "pending". The `loading`, `writing`, `syncRefreshing` and
 * `cloudUploadQualityWriting` flags gate which calls proceed.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.RecordingPolicyContract
import com.raltebex.app.data.devices.RecordingPolicyRepository
import com.raltebex.app.data.devices.RecordingPolicyRequest
import com.raltebex.app.data.devices.SettingsSyncPoller
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The default poller is built from the same `devicesRepository` that `refresh` uses to read the
 * device.
 */
class RecordingPolicyViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    internal val recordingRepository: RecordingPolicyRepository,
    private val settingsRepository: DeviceSettingsRepository,
    private val settingsSyncPoller: SettingsSyncPoller = SettingsSyncPoller(devicesRepository),
) : ViewModel() {
    /**
     * Construction fails with IllegalArgumentException when the "device_id" argument is absent, so
     * every later call can use `deviceId` without a null check.
     */
    val deviceId: String = savedStateHandle.get<String>(DEVICE_ID)
        ?: throw IllegalArgumentException("device_id is required (Fragment.arguments)")

    private val _state = MutableStateFlow(RecordingPolicyUiState())
    val state: StateFlow<RecordingPolicyUiState> = _state.asStateFlow()

    /**
     * This flow has no replay and no buffer, so a value emitted while nothing is collecting is
     * lost. The only value emitted here is false, when a re-read reaches "in_sync".
     */
    private val _syncFeedback = MutableSharedFlow<Boolean>()
    val syncFeedback: SharedFlow<Boolean> = _syncFeedback.asSharedFlow()

    /**
     * A null snapshot is ignored. Once fresh data has been loaded, a restored snapshot is also
     * ignored so it cannot overwrite current values.
     */
    fun restorePresentation(display: RecordingPolicyUiState?) {
        display ?: return
        if (_state.value.loaded) {
            return
        }
        _state.value = display.settingsDisplayOnly()
    }

    // Re-reads the policy whenever it is idle with a pending sync status.
    suspend fun rereadPendingSettings() {
        // The state is reduced to one boolean and passed through `distinctUntilChanged`, so
        // polling starts only when the condition turns true. `collectLatest` cancels a running
        // poll as soon as a refresh, write or failure makes it false. Because `state` never
        // completes, this function suspends until its caller's scope is cancelled.
        state
            .map { uiState ->
                !uiState.syncRefreshing &&
                    !uiState.writing &&
                    uiState.policyFailure == null &&
                    uiState.policy?.syncStatus == "pending"
            }
            .distinctUntilChanged()
            .collectLatest collector@{ shouldReread ->
                if (!shouldReread) return@collector

                // A null `syncStatus` gives the poller an empty status list. `onPending` stores
                // each still-pending policy, which keeps the condition true, so the poll is not
                // restarted.
                when (
                    val result = settingsSyncPoller.awaitSettled(
                        deviceId = deviceId,
                        read = { recordingRepository.getRecordingPolicy(deviceId) },
                        statuses = { policy -> listOfNotNull(policy.syncStatus) },
                        onDevice = { device ->
                            _state.value = _state.value.copy(device = device)
                        },
                        onPending = { policy ->
                            _state.value = _state.value.copy(policy = policy)
                        },
                    )
                ) {
                    is DevicesResult.Success -> {
                        // A success without data ends this round and leaves the state unchanged.
                        val policy = result.data ?: return@collector
                        // Only "in_sync" triggers feedback. Any other settled status just replaces
                        // the policy.
                        if (policy.syncStatus == "in_sync") {
                            _syncFeedback.emit(false)
                        }
                        _state.value = _state.value.copy(
                            policy = policy,
                            policyFailure = null,
                        )
                    }

                    is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure -> {
                        // A stored `policyFailure` turns the condition false, so polling stops
                        // until a successful `loadPolicy` or a new `write` clears it.
                        _state.value = _state.value.copy(policyFailure = result)
                    }
                }
            }
    }

    fun refresh() {
        // A second call while a refresh is running is dropped.
        if (_state.value.loading) return

        // `syncRefreshing` is set here so the pending-status poll is cancelled for the whole
        // refresh.
        _state.value = _state.value.copy(
            syncRefreshing = true,
            loaded = false,
            loading = true,
            refreshing = true,
            failure = null,
        )

        // The `finally` block clears `loading` even if the coroutine is cancelled or a read
        // throws, so later refreshes are not blocked.
        viewModelScope.launch {
            try {
                when (val deviceResult = devicesRepository.getDevice(deviceId)) {
                    is DevicesResult.Success -> {
                        _state.value = _state.value.copy(
                            loaded = true,
                            refreshing = false,
                            detailIsCurrent = true,
                            device = deviceResult.data,
                            failure = null,
                        )
                    }
                    is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure -> {
                        // A device failure leaves `loaded` false, but the policy and cloud quality
                        // are still read below.
                        _state.value = _state.value.copy(
                            refreshing = false,
                            failure = deviceResult,
                        )
                    }
                }
                // `retirePendingThreshold` is false here, so an unsaved slider preview survives a
                // refresh.
                loadPolicy(retirePendingThreshold = false)
                loadCloudUploadQuality()
            } finally {
                _state.value = _state.value.copy(loading = false)
            }
        }
    }

    /**
     * Each `copy` reads `_state.value` after the repository call returns. Changes made by other
     * coroutines during the read are therefore kept, not overwritten by an older snapshot.
     */
    private suspend fun loadPolicy(retirePendingThreshold: Boolean = false) {
        _state.value = _state.value.copy(syncRefreshing = true)
        val loaded = when (val policyResult = recordingRepository.getRecordingPolicy(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(policy = policyResult.data, policyFailure = null)
            is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value.copy(policyFailure = policyResult)
        }
        // After a successful write, the preview is dropped so the slider shows the value the
        // server returned.
        _state.value = if (retirePendingThreshold) {
            loaded.copy(pendingLowBatteryThresholdPercent = null)
        } else {
            loaded
        }
        // `syncRefreshing` is cleared last. If the new policy is still "pending", this is the
        // moment the poll in `rereadPendingSettings` can start again.
        _state.value = _state.value.copy(syncRefreshing = false)
    }

    fun setPowerMode(mode: String) {
        // Nothing is sent until a baseline request exists. The new mode is also recorded as the
        // writing target so the UI can show which option is being applied.
        val request = _state.value.baselineRequest ?: return
        write(
            request.copy(powerMode = request.powerMode.copy(mode = mode)),
            powerModePendingTo = mode,
        )
    }

    fun setQualityProfile(profile: String) {
        val request = _state.value.baselineRequest ?: return
        write(
            request.copy(aov = request.aov.copy(qualityProfile = profile)),
            qualityProfilePendingTo = profile,
        )
    }

    fun setLowBatteryEnabled(enabled: Boolean) {
        val request = _state.value.baselineRequest ?: return
        // Re-sending the current enabled value is skipped.
        if (request.powerMode.lowBatteryFallback.enabled == enabled) return
        write(
            request.copy(
                powerMode = request.powerMode.copy(
                    lowBatteryFallback = request.powerMode.lowBatteryFallback.copy(enabled = enabled),
                ),
            ),
        )
    }

    fun previewLowBatteryThreshold(percent: Int) {
        // This only stores the preview. The range check happens at commit.
        _state.value = _state.value.copy(pendingLowBatteryThresholdPercent = percent)
    }

    fun commitLowBatteryThreshold() {
        val pending = _state.value.pendingLowBatteryThresholdPercent ?: return
        val request = _state.value.baselineRequest
        val fallback = request?.powerMode?.lowBatteryFallback
        // A write happens only when the value is within the contract range and differs from the
        // stored threshold. For example, with a stored 20, a pending 20 or an out-of-range value
        // is simply cleared below. A pending 30 is sent and stays visible until `loadPolicy` or a
        // failure clears it.
        if (request != null && fallback != null && pending in RecordingPolicyContract.LOW_BATTERY_THRESHOLD_PERCENT_MIN..RecordingPolicyContract.LOW_BATTERY_THRESHOLD_PERCENT_MAX && fallback.thresholdPercent != pending) {
            write(
                request.copy(
                    powerMode = request.powerMode.copy(
                        lowBatteryFallback = fallback.copy(thresholdPercent = pending),
                    ),
                ),
            )
            return
        }
        _state.value = _state.value.copy(pendingLowBatteryThresholdPercent = null)
    }

    private fun write(
        request: RecordingPolicyRequest,
        powerModePendingTo: String? = null,
        qualityProfilePendingTo: String? = null,
    ) {
        // Only one policy write runs at a time. A call made during a write is dropped, not queued.
        if (_state.value.writing) return
        _state.value = _state.value.copy(
            writing = true,
            powerModeWritingTarget = powerModePendingTo,
            qualityProfileWritingTarget = qualityProfilePendingTo,
            policyFailure = null,
        )
        viewModelScope.launch {
            when (val result = recordingRepository.putRecordingPolicy(deviceId, request)) {
                is DevicesResult.Success -> {
                    // `syncRefreshing` is raised in the same update that clears `writing`, so the
                    // pending-status poll cannot start between the write and the reload.
                    _state.value = _state.value.copy(
                        syncRefreshing = true,
                        writing = false,
                        powerModeWritingTarget = null,
                        qualityProfileWritingTarget = null,
                    )
                    loadPolicy(retirePendingThreshold = true)
                }
                is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        writing = false,
                        powerModeWritingTarget = null,
                        qualityProfileWritingTarget = null,
                        policyFailure = result,
                        pendingLowBatteryThresholdPercent = null,
                    )
            }
        }
    }

    suspend fun loadCloudUploadQuality() {
        // cloudUploadQualityIsCurrent is false while reading. On failure it stays false and the
        // previous quality is kept.
        _state.value = _state.value.copy(cloudUploadQualityIsCurrent = false)
        // As in `loadPolicy`, the result is merged into the state as it is after the read. On
        // failure, the earlier `cloudUploadQuality` is kept.
        _state.value = when (val result = settingsRepository.getCloudUploadQuality(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                cloudUploadQuality = result.data,
                cloudUploadQualityIsCurrent = true,
                cloudUploadQualityFailure = null,
            )
            is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value.copy(cloudUploadQualityFailure = result)
        }
    }

    fun setCloudUploadQuality(quality: String) {
        // A call made during a cloud quality write is dropped.
        if (_state.value.cloudUploadQualityWriting) return
        // If the setting is not supported, no request is sent. The state is only marked as waiting
        // for firmware.
        if (!_state.value.cloudUploadQualitySupported) {
            _state.value = _state.value.copy(
                cloudUploadQualityPendingFirmware = true,
                cloudUploadQualityFailure = null,
            )
            return
        }
        _state.value = _state.value.copy(
            cloudUploadQualityWriting = true,
            cloudUploadQualityWritingTarget = quality,
            cloudUploadQualityPendingFirmware = false,
            cloudUploadQualityFailure = null,
        )
        viewModelScope.launch {
            when (val result = settingsRepository.putCloudUploadQuality(deviceId, quality)) {
                is DevicesResult.Success -> {
                    // `cloudUploadQualityWriting` is cleared before the reload, so the reloaded
                    // quality is shown as settled.
                    _state.value = _state.value.copy(
                        cloudUploadQualityWriting = false,
                        cloudUploadQualityWritingTarget = null,
                    )
                    loadCloudUploadQuality()
                }
                is DevicesResult.ApiFailure -> {
                    // The reload runs before the flags are set, because a successful reload clears
                    // `cloudUploadQualityFailure`. The failure stored below would be wiped if the
                    // order were reversed. `cloudUploadQualityWriting` stays true during this
                    // reload.
                    loadCloudUploadQuality()
                    // A "pending_firmware" error code is shown as the waiting-for-firmware state
                    // rather than as a failure.
                    if (result.errorCode == "pending_firmware") {
                        _state.value = _state.value.copy(
                            cloudUploadQualityWriting = false,
                            cloudUploadQualityWritingTarget = null,
                            cloudUploadQualityPendingFirmware = true,
                        )
                    } else {
                        _state.value = _state.value.copy(
                            cloudUploadQualityWriting = false,
                            cloudUploadQualityWritingTarget = null,
                            cloudUploadQualityFailure = result,
                        )
                    }
                }
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        cloudUploadQualityWriting = false,
                        cloudUploadQualityWritingTarget = null,
                        cloudUploadQualityFailure = result,
                    )
            }
        }
    }

    private companion object {
        /**
         * This must match the argument key the hosting screen puts into saved state.
         */
        private const val DEVICE_ID = "device_id"
    }
}
