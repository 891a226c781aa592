package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.raltebex.app.data.devices.DeviceCommandStatusPoller
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DeviceTransferRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.FallbackModeResponse
import com.raltebex.app.data.devices.LocalizationResponse
import com.raltebex.app.data.devices.SettingsSyncPoller
import com.raltebex.app.data.devices.VideoOrientationResponse
import com.raltebex.app.data.devices.VoicePromptResponse
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.media.VideoCacheManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class DeviceSettingsViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    private val settingsRepository: DeviceSettingsRepository,
    private val transferRepository: DeviceTransferRepository,
    private val poller: DeviceCommandStatusPoller,
    private val videoCache: VideoCacheManager? = null,
    private val listCache: EventListCache? = null,
    private val settingsSyncPoller: SettingsSyncPoller = SettingsSyncPoller(devicesRepository),
) : ViewModel() {

    private var pageRead: Job? = null

    /**
     * Construction throws IllegalArgumentException when "device_id" is absent.
     */
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    private val _state = MutableStateFlow(DeviceSettingsUiState())
    val state: StateFlow<DeviceSettingsUiState> = _state.asStateFlow()

    /**
     * Replay is zero, so feedback emitted while nothing collects is dropped.
     */
    private val _syncFeedback = MutableSharedFlow<Boolean>()
    val syncFeedback: SharedFlow<Boolean> = _syncFeedback.asSharedFlow()

    /**
     * キャッシュ済みの表示状態を暫定表示として投入する。初回取得成功（[DeviceSettingsUiState.loaded]）後は
     * 上書きしない。
     */
    fun restorePresentation(display: DeviceSettingsUiState?) {
        // Once the first fetch succeeds, cached presentation must not replace fresh data. A null
        // display changes nothing.
        if (_state.value.loaded || display == null) return
        _state.value = settingsDisplayOnly(display)
    }

    /** 一覧側のロールが変わったときだけ状態へ反映する。 */
    fun applyListRole(role: String?) {
        if (_state.value.listRole != role) {
            _state.value = _state.value.copy(listRole = role)
        }
    }

    /**
     * 保留（"pending"）が残っているサブファミリの設定を再取得し、保留表示を更新する。
     */
    suspend fun rereadPendingSettings(family: SettingsSyncFamily) {
        when (family) {
            // Polling stops once the status is no longer "pending", a write has started, or a
            // failure is recorded. An unsupported voice prompt yields no statuses.
            SettingsSyncFamily.VOICE_PROMPT -> observeSync(
                pending = { s -> s.voicePromptSyncStatuses.contains("pending") && !s.voicePromptWriting && s.voicePromptFailure == null },
                load = { settingsRepository.getVoicePrompt(deviceId) },
                extractPending = { r: VoicePromptResponse -> if (r.supported == true) listOf(r.syncStatus) else emptyList() },
                apply = { r ->
                    _state.value = _state.value.copy(
                        voicePrompt = r, voicePromptLoaded = true,
                        voicePromptLoading = false, voicePromptFailure = null,
                    )
                },
                fail = { r -> _state.value = _state.value.copy(voicePromptFailure = r) },
            )
            // Only the status from this response is checked; the state predicate looks at the
            // already stored fallback.
            SettingsSyncFamily.FALLBACK -> observeSync(
                pending = { s -> s.fallback?.syncStatus == "pending" && !s.fallbackWriting && s.fallbackFailure == null },
                load = { settingsRepository.getFallbackMode(deviceId) },
                extractPending = { r: FallbackModeResponse -> listOf(r.syncStatus) },
                apply = { r -> _state.value = _state.value.copy(fallback = r, fallbackFailure = null) },
                fail = { r -> _state.value = _state.value.copy(fallbackFailure = r) },
            )
            SettingsSyncFamily.ORIENTATION -> observeSync(
                pending = { s -> s.orientation?.syncStatus == "pending" && !s.orientationWriting && s.orientationFailure == null },
                load = { settingsRepository.getVideoOrientation(deviceId) },
                extractPending = { r: VideoOrientationResponse -> r.syncStatuses },
                apply = { r -> _state.value = _state.value.copy(orientation = r, orientationFailure = null) },
                fail = { r -> _state.value = _state.value.copy(orientationFailure = r) },
            )
            // OSD and LOCALIZATION read the same endpoint, so each applies only its own fields
            // onto the current localization and leaves the other family's fields alone. A null
            // recorder-time status in the response keeps the previous one.
            SettingsSyncFamily.OSD -> observeSync(
                pending = { s -> s.localization?.osdSyncStatus == "pending" && !s.localizationWriting && s.localizationFailure == null },
                load = { settingsRepository.getLocalization(deviceId) },
                extractPending = { r: LocalizationResponse -> listOf(r.osdSyncStatus) },
                apply = { r ->
                    _state.value = _state.value.copy(localization = (_state.value.localization ?: r).copy(
                        osdEnabled = r.osdEnabled, osdSyncStatus = r.osdSyncStatus,
                        recorderTimeSyncStatus = r.recorderTimeSyncStatus ?: (_state.value.localization?.recorderTimeSyncStatus),
                    ))
                },
                fail = { r -> _state.value = _state.value.copy(localizationFailure = r) },
            )
            // Only region, language, recorder time and its status are taken from the response. A
            // null recorder time keeps the shown value.
            SettingsSyncFamily.LOCALIZATION -> observeSync(
                pending = { s -> s.localization?.recorderTimeSyncStatus == "pending" && !s.localizationWriting && s.localizationFailure == null },
                load = { settingsRepository.getLocalization(deviceId) },
                extractPending = { r: LocalizationResponse -> listOf(r.recorderTimeSyncStatus) },
                apply = { r ->
                    _state.value = _state.value.copy(localization = (_state.value.localization ?: r).copy(
                        regionCode = r.regionCode, languageCode = r.languageCode,
                        recorderTimeIso = r.recorderTimeIso ?: _state.value.localization?.recorderTimeIso,
                        recorderTimeSyncStatus = r.recorderTimeSyncStatus,
                    ))
                },
                fail = { r -> _state.value = _state.value.copy(localizationFailure = r) },
            )
        }
    }

    /**
     * [pending] が真のあいだ [load] で再取得し、読めた値を [apply]、失敗結果を [fail] へ渡す。
     * [extractPending] は応答から同期状態の一覧を取り出す。
     */
    private suspend fun <T> observeSync(
        pending: (DeviceSettingsUiState) -> Boolean,
        load: suspend () -> DevicesResult<T>,
        extractPending: (T) -> List<String?>,
        apply: (T) -> Unit,
        fail: (DevicesResult<T>) -> Unit,
    ) {
        // shouldContinue reads _state.value each time it is called, so a write or failure set
        // during the loop ends polling.
        settingsSyncPoller.observe(
            shouldContinue = { pending(_state.value) },
            load = load,
            extractStatuses = extractPending,
            onReadable = apply,
            onFailure = fail,
        )
    }
}
