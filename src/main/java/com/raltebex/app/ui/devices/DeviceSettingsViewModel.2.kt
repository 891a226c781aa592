package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DeviceCommandStatusPoller
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.FallbackModeResponse
import com.raltebex.app.data.devices.LocalizationResponse
import com.raltebex.app.data.devices.SettingsSyncPoller
import com.raltebex.app.data.devices.VideoOrientationResponse
import com.raltebex.app.data.devices.getOsdView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map


/**
 * Drives the device settings screen. Each action calls the repository and
 * emits a new immutable [DeviceSettingsUiState] for the screen to render.
 */
class DeviceSettingsViewModel(
    private val settingsRepository: DeviceSettingsRepository,
    private val poller: DeviceCommandStatusPoller,
    private val settingsSyncPoller: SettingsSyncPoller,
    private val deviceId: String,
) : ViewModel() {
    private val _state = MutableStateFlow(DeviceSettingsUiState())
    private fun rereadPendingSettingsLambda7(model: DeviceSettingsViewModel, it: FallbackModeResponse) { model._state.value = model._state.value.copy(fallbackMode = it, fallbackModeFailure = null) }

    /**
     * A failure leaves the last fallback mode value in place.
     */
    private fun rereadPendingSettingsLambda8(model: DeviceSettingsViewModel, it: DevicesResult<*>) { model._state.value = model._state.value.copy(fallbackModeFailure = it) }

    /**
     * Orientation is polled only while it is pending, not being written, and has no recorded
     * failure. A failure therefore stops polling until something clears it.
     */
    private fun rereadPendingSettingsLambda9(it: DeviceSettingsUiState): Boolean {return it.orientation?.syncStatus == "pending" && !it.orientationWriting && it.orientationFailure == null}

    private fun rereadPendingSettingsLambda10(it: VideoOrientationResponse): List<String> {return listOf(it.syncStatus)}

    private fun rereadPendingSettingsLambda11(model: DeviceSettingsViewModel, it: VideoOrientationResponse) { model._state.value = model._state.value.copy(orientation = it, orientationFailure = null) }

    private fun rereadPendingSettingsLambda12(model: DeviceSettingsViewModel, it: DevicesResult<*>) { model._state.value = model._state.value.copy(orientationFailure = it) }

    private fun rereadPendingSettingsLambda13(it: DeviceSettingsUiState): Boolean {return it.osd?.osd?.syncStatuses.orEmpty().contains("pending") && !it.osdWriting && it.osdFailure == null}

    private fun rereadPendingSettingsLambda14(it: LocalizationResponse): List<String> {return it.osd?.syncStatuses.orEmpty()}

    /**
     * Only the OSD failure is cleared here, and any localization failure stays.
     */
    private fun rereadPendingSettingsLambda15(model: DeviceSettingsViewModel, it: LocalizationResponse) {
        model._state.value = model._state.value.copy(
                        localizationProfile = it,
                        osd = getOsdView(it),
                        osdFailure = null,
                    )
    }

    private fun rereadPendingSettingsLambda16(model: DeviceSettingsViewModel, it: DevicesResult<*>) { model._state.value = model._state.value.copy(osdFailure = it) }

    /**
     * Localization polling also pauses while a rename is in progress.
     */
    private fun rereadPendingSettingsLambda17(it: DeviceSettingsUiState): Boolean {return it.localizationSyncStatuses.contains("pending") && !it.localizationWriting && !it.renaming && it.localizationFailure == null}

    private fun rereadPendingSettingsLambda18(it: LocalizationResponse): List<String> {return getSyncStatuses(it)}

    /**
     * The OSD view is rebuilt from the same profile, so both OSD and localization failures are
     * cleared.
     */
    private fun rereadPendingSettingsLambda19(model: DeviceSettingsViewModel, it: LocalizationResponse) {
        model._state.value = model._state.value.copy(
                        localizationProfile = it,
                        osd = getOsdView(it),
                        osdFailure = null,
                        localizationFailure = null,
                    )
    }

    private fun rereadPendingSettingsLambda20(model: DeviceSettingsViewModel, it: DevicesResult<*>) { model._state.value = model._state.value.copy(localizationFailure = it) }

    private val state: StateFlow<DeviceSettingsUiState> = _state.asStateFlow()

    /**
     * One buffered slot lets an emit complete without waiting for a slow collector.
     */
    private val _syncFeedback = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    // While [pending] holds, re-reads the settings until they settle, then applies or reports the result.
    private suspend fun <T> observeSync(pending: (DeviceSettingsUiState) -> Boolean, read: suspend () -> DevicesResult<T>, statuses: (T) -> List<String>, apply: (T) -> Unit, fail: (DevicesResult<*>) -> Unit) {
        // Mapping to a Boolean and dropping repeats means a poll starts only when the condition
        // turns true. Because of collectLatest, a running wait is cancelled as soon as the
        // condition turns false, for example when a write starts or a failure is recorded.
        state.map { pending(it) }.distinctUntilChanged().collectLatest {
                if (!it) return@collectLatest
                val poller=settingsSyncPoller
                // Device detail received while waiting is stored right away, independent of how
                // the wait ends.
                val result=poller.awaitSettled(getDeviceId(),read,statuses, { detail: AppDeviceDetail -> _state.value=_state.value.copy(deviceDetail=detail) },
                    apply)
                // A success with null data changes nothing. Feedback is emitted only once the
                // statuses include "in_sync", and before the data is applied.
                when (result) {is DevicesResult.Success->{if (result.data==null)return@collectLatest;if (statuses(result.data).contains("in_sync"))_syncFeedback.emit(false);apply(result.data)};is DevicesResult.ApiFailure->fail(result);is DevicesResult.TransportFailure,is DevicesResult.DecodeFailure->fail(result)}
            }
    }

    suspend fun refreshOnEntry(families:Set<SettingsSyncFamily>?=null,signalingPresence:Boolean=false){refreshPage(families,signalingPresence)}

    fun refresh(){refreshPage(null,false)}

    fun refreshGeneral(){refreshPage(setOf(SettingsSyncFamily.LOCALIZATION),false)}

    internal suspend fun loadVoicePrompt() {
        // Clearing the loaded flag first lets the screen show loading. On failure the previous
        // voicePrompt is kept, and voicePromptLoaded stays false.
        _state.value = _state.value.copy(voicePromptLoaded = false, voicePromptFailure = null)
        when (val result = settingsRepository.getVoicePrompt(deviceId)) {
            is DevicesResult.Success -> _state.value =
                _state.value.copy(
                    voicePrompt = result.data,
                    voicePromptLoaded = true,
                    voicePromptStale = false,
                    voicePromptFailure = null,
                )
            is DevicesResult.ApiFailure, is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.value =
                _state.value.copy(
                    voicePromptFailure = result,
                )
        }
    }
}
