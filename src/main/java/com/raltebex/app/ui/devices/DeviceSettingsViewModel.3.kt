package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DeviceTransferRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class DeviceSettingsViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: DeviceWorkspaceRepository,
    private val settingsRepository: DeviceSettingsRepository,
    private val transferRepository: DeviceTransferRepository,
    private val resetRepository: DeviceResetRepository,
    private val releaseRepository: DeviceReleaseRepository,
    private val snapshotCache: DeviceWorkspaceSnapshotCache,
    syncStore: DeviceSettingsSyncStore,
    pairedDeviceUpdates: Flow<Unit>,
    accountStateUpdates: Flow<AuthState>,
) : ViewModel() {
    /**
     * A missing "deviceId" argument becomes an empty string, not null.
     */
    val deviceId: String = savedStateHandle.get<String>("deviceId").orEmpty()
    private val syncController = DeviceSettingsSyncController(
        viewModelScope = viewModelScope,
        deviceId = deviceId,
        repository = repository,
        syncStore = syncStore,
        startPairedDeviceObserver = ::observePairedDevices,
        startAccountStateObserver = ::observeAccountState,
    )
    /**
     * A cached snapshot is used only if it matches this device's settings; otherwise the page
     * starts with none.
     */
    private val _state = MutableStateFlow(
        DeviceSettingsUiState(
            snapshot = snapshotCache.snapshot(deviceId)
              .takeIf { snapshot -> snapshot.matchesSettings(deviceId) },
        ),
    )
    private var pageRead: Job? = null
    fun setVoicePrompt(voice: String): Job = viewModelScope.launch {
        // Returns without touching state when a write is not allowed.
        if (!_state.value.canWriteVoicePrompt) {
            return@launch
        }
        _state.value = _state.value.copy(
            isWritingVoicePrompt = true,
            writingVoicePromptVoice = voice,
            voicePromptError = null,
        )
        try {
            when (val result = settingsRepository.putVoicePrompt(deviceId, voice)) {
                is DevicesResult.Success -> {
                    val response = result.data
                    // A null voice prompt stays null; only an existing one takes the response
                    // fields.
                    val saveState = _state.value.copy(
                        voicePrompt = _state.value.voicePrompt?.copy(
                        voicePromptVoice = response.voicePromptVoice,
                        reportedVoicePromptVoice = response.reportedVoicePromptVoice,
                        syncStatus = response.syncStatus,
                        ),
                    )
                    _state.value = saveState
                    loadVoicePrompt()
                }

                is DevicesResult.ApiFailure -> {
                    // The reload runs before the error or flag is set, and the error is set only
                    // after it returns.
                    loadVoicePrompt()
                    // The code "pending_firmware" sets a flag instead of an error, so it is not
                    // shown as a failure.
                    val pendingFirmware = result.errorCode == "pending_firmware"
                    if (pendingFirmware) {
                        _state.value = _state.value.copy(
                            isVoicePromptPendingFirmware = true,
                        )
                    } else {
                        _state.value = _state.value.copy(
                            voicePromptError = result,
                        )
                    }
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(
                        voicePromptError = result,
                    )
                }
            }
        } catch (error: Throwable) {
            // A throw, including cancellation, still clears the in-flight write so the picker is
            // not left busy; the error is then rethrown.
            _state.value = _state.value.copy(
                isWritingVoicePrompt = false,
                writingVoicePromptVoice = null,
            )
            throw error
        }
        _state.value = _state.value.copy(
            isWritingVoicePrompt = false,
            writingVoicePromptVoice = null,
        )
    }
    private fun refreshPage(
        families: Set<SettingsSyncFamily>,
        signalingPresence: Boolean,
    ) {
        // Cancelling first means a superseded read stops even when the early return below fires,
        // so it can no longer write state.
        pageRead?.cancel()
        if (_state.value.releaseReceipt != null) {
            return
        }
        // Every section error is cleared up front, so errors from an earlier read never mix with
        // this one.
        _state.value = _state.value.copy(
            voicePromptLoadFailed = false,
            voicePromptError = null,
            isLoading = true,
            loadFailed = false,
            isImmediateRefreshInProgress = true,
            detailError = null,
            configurationError = null,
            avatarError = null,
            nameError = null,
            wifiError = null,
            resetError = null,
            releaseError = null,
            transferEligibility = null,
            transferError = null,
        )
        pageRead = viewModelScope.launch {
            try {
                val results = coroutineScope {
                    refreshPageSections(
                        families = families,
                        signalingPresence = signalingPresence,
                    )
                }
            } finally {
                // A newer refresh cancels this job and sets the flag to true again, so a cancelled
                // job must not clear it.
                if (isActive) {
                    _state.value = _state.value.copy(isImmediateRefreshInProgress = false)
                }
            }
            // Runs only when all sections finish; a cancelled or failed read throws out of the try
            // and skips this.
            DeviceSettingsDegradedDiagnostic.shared.recordIfFirst(
                deviceId = deviceId,
                state = _state.value,
            )
        }
    }
    private suspend fun loadTransferEligibility() {
        // Non-owners get no request; stale eligibility and errors are cleared.
        if (!_state.value.isOwner) {
            _state.value = _state.value.copy(
                transferEligibility = null,
                transferError = null,
            )
            return
        }
        val result = transferRepository.getTransferEligibility(deviceId)
        _state.value = _state.value.copy(
            transferEligibility = when (result) {
                is DevicesResult.Success -> result.data
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> null
            },
            transferError = when (result) {
                is DevicesResult.Success -> null

                is DevicesResult.ApiFailure -> result
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> result
            },
        )
    }
}
