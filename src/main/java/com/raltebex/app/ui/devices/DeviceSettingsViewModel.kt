/*
 * Runs the device settings screen by holding one DeviceSettingsUiState in a MutableStateFlow and
 * replacing it with a copy after every read, write and command step. Each settings family follows
 * the same pattern: a load method copies the repository result or failure into its fields, and a
 * set method checks a writing flag, marks the write, launches on viewModelScope, and clears the
 * flag once it has a result. refreshPage cancels the previous page read and runs refreshParts for
 * the requested families. rereadPendingSettings watches the state and uses settingsSyncPoller to
 * re-read a family while its status is "pending". Factory reset and SD format poll their command
 * through poller.awaitTerminal after the request is accepted.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.ArmingModeResponse
import com.raltebex.app.data.devices.DeviceCommandStatusPoller
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DeviceTransferRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.FallbackModeResponse
import com.raltebex.app.data.devices.LocalizationResponse
import com.raltebex.app.data.devices.OsdContent
import com.raltebex.app.data.devices.OsdRequest
import com.raltebex.app.data.devices.SettingsSyncPoller
import com.raltebex.app.data.devices.VideoOrientationResponse
import com.raltebex.app.data.devices.VoicePromptResponse
import com.raltebex.app.data.devices.getOsdView
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.media.VideoCacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives the device settings screen. Each action calls the repository and
 * emits a new immutable [DeviceSettingsUiState] for the screen to render.
 */
class DeviceSettingsViewModel(
    savedStateHandle: SavedStateHandle,
    internal val devicesRepository: DevicesRepository,
    private val settingsRepository: DeviceSettingsRepository,
    private val transferRepository: DeviceTransferRepository,
    private val poller: DeviceCommandStatusPoller,
    private val videoCache: VideoCacheManager? = null,
    private val listCache: EventListCache? = null,
    private val settingsSyncPoller: SettingsSyncPoller = SettingsSyncPoller(devicesRepository),
) : ViewModel() {

    /**
     * Job of the most recent refreshPage launch. refreshPage cancels it before starting a new one,
     * so only the newest page read can clear settingsRefreshing.
     */
    private var pageRead: Job? = null

    /**
     * Every repository call uses this id. A missing "device_id" entry makes requireNotNull throw
     * IllegalArgumentException with the given message, so the view model cannot be constructed
     * without it.
     */
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    /**
     * Internal so that refreshParts, which receives this view model as `model`, can write to it.
     * Every update reads the current value and copies it, so fields set by other actions running
     * at the same time are kept.
     */
    internal val _state = MutableStateFlow(DeviceSettingsUiState())
    /**
     * Read-only view of the state, for the screen to collect.
     */
    val state: StateFlow<DeviceSettingsUiState> = _state.asStateFlow()

    /**
     * Replay is zero, so feedback emitted while nothing collects is dropped. One buffered slot
     * lets an emit complete without waiting for a slow collector.
     */
    private val _syncFeedback = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /**
     * Only observeSync emits here, and it only emits false, when a re-read finishes with an
     * "in_sync" status. With no subscriber, the value is lost.
     */
    val syncFeedback: SharedFlow<Boolean> = _syncFeedback.asSharedFlow()

    /**
     * キャッシュ済みの表示状態を暫定表示として投入する。初回取得成功（[DeviceSettingsUiState.loaded]）後は
     * 上書きしない。
     */
    fun restorePresentation(display: DeviceSettingsUiState?) {
        // A cached display can only stand in before the first successful load. After `loaded` is
        // true, and also for a null display, the call does nothing.
        if (_state.value.loaded || display == null) return
        _state.value = display.settingsDisplayOnly()
    }

    /** 一覧側のロールが変わったときだけ状態へ反映する。 */
    fun applyListRole(role: String?) {
        // The copy is skipped when the role is unchanged, including null to null, so an unchanged
        // role produces no new state object.
        if (_state.value.listRole != role) {
            _state.value = _state.value.copy(listRole = role)
        }
    }

    /**
     * 保留（"pending"）が残っているサブファミリの設定を再取得し、保留表示を更新する。
     */
    suspend fun rereadPendingSettings(family: SettingsSyncFamily) {
        // Each branch calls observeSync, which collects a StateFlow. That collection never
        // completes on its own, so this call suspends until the caller's coroutine is cancelled.
        // The caller therefore owns the lifetime, typically by launching it in a scope tied to the
        // screen.
        when (family) {
            // A voice prompt counts as pending when any of its sync statuses is "pending", no
            // write is running and no failure is recorded. The response's status is only
            // considered when `supported == true`. An unsupported response yields an empty list,
            // so it never triggers the "in_sync" feedback.
            SettingsSyncFamily.VOICE_PROMPT -> observeSync(
                pending = { s -> s.voicePromptSyncStatuses.contains("pending") && !s.voicePromptWriting && s.voicePromptFailure == null },
                load = { settingsRepository.getVoicePrompt(deviceId) },
                extractPending = { r: VoicePromptResponse -> if (r.supported == true) listOf(r.syncStatus) else emptyList() },
                apply = { r ->
                    _state.value = _state.value.copy(
                        voicePrompt = r, voicePromptIsCurrent = true,
                        voicePromptFailure = null,
                    )
                },
                fail = { r -> _state.value = _state.value.copy(voicePromptFailure = r) },
            )
            // A null fallback makes the pending check false, so no polling starts until a fallback
            // value has been loaded.
            SettingsSyncFamily.FALLBACK -> observeSync(
                pending = { s -> s.fallback?.syncStatus == "pending" && !s.fallbackWriting && s.fallbackFailure == null },
                load = { settingsRepository.getFallbackMode(deviceId) },
                extractPending = { r: FallbackModeResponse -> listOf(r.syncStatus) },
                apply = { r -> _state.value = _state.value.copy(fallback = r, fallbackFailure = null) },
                fail = { r -> _state.value = _state.value.copy(fallbackFailure = r) },
            )
            // This inline check matches isOrientationSyncPending: the status is "pending", no
            // write is in flight and orientationFailure is null. The status list comes from
            // orientationSyncStatuses.
            SettingsSyncFamily.ORIENTATION -> observeSync(
                pending = { s -> s.orientation?.syncStatus == "pending" && !s.orientationWriting && s.orientationFailure == null },
                load = { settingsRepository.getVideoOrientation(deviceId) },
                extractPending = ::orientationSyncStatuses,
                apply = { r -> _state.value = _state.value.copy(orientation = r, orientationFailure = null) },
                fail = { r -> _state.value = _state.value.copy(orientationFailure = r) },
            )
            // OSD and LOCALIZATION read the same endpoint.
            SettingsSyncFamily.OSD -> observeSync(
                pending = ::isOsdSyncPending,
                load = { settingsRepository.getLocalization(deviceId) },
                extractPending = ::osdSyncStatuses,
                apply = { r -> applyOsdReread(this, r) },
                fail = { r -> recordOsdFailure(this, r) },
            )
            // Besides its own writing and failure flags, localization also stops counting as
            // pending while a rename runs. Applying a re-read clears both the OSD and localization
            // failures, because both views are rebuilt from the same response.
            SettingsSyncFamily.LOCALIZATION -> observeSync(
                pending = ::isLocalizationSyncPending,
                load = { settingsRepository.getLocalization(deviceId) },
                extractPending = ::localizationSyncStatuses,
                apply = { r -> applyLocalizationReread(this, r) },
                fail = { r -> recordLocalizationFailure(this, r) },
            )
        }
    }

    /**
     * [pending] が真のあいだ [load] で再取得し、読めた値を [apply]、失敗結果を [fail] へ渡す。
     * [extractPending] は応答から同期状態の一覧を取り出す。
     */
    // While [pending] holds, re-reads the settings until they settle, then applies or reports the result.
    private suspend fun <T> observeSync(
        pending: (DeviceSettingsUiState) -> Boolean,
        load: suspend () -> DevicesResult<T>,
        extractPending: (T) -> List<String?>,
        apply: (T) -> Unit,
        fail: (DevicesResult<*>) -> Unit,
    ) {
        // Mapping the state to a Boolean and dropping repeats means only false-to-true and
        // true-to-false changes reach the block. collectLatest cancels a running awaitSettled when
        // the flag turns false. For example, if a write starts and sets fallbackWriting, the poll
        // in progress is cancelled. When the write ends and the status is still "pending", the
        // flag turns true again and a new poll starts.
        state.map { pending(it) }.distinctUntilChanged().collectLatest {
                // The first collected value is the current state, so if the family is not pending
                // at subscription time, nothing is read until it becomes pending.
                if (!it) return@collectLatest
                // The poller receives the loader, a status extractor that drops null entries, a
                // callback that stores any AppDeviceDetail it receives into `device`, and the
                // family's apply function.
                val result=settingsSyncPoller.awaitSettled(deviceId,load,{ extractPending(it).filterNotNull() }, { detail: AppDeviceDetail -> _state.value=_state.value.copy(device=detail) },
                    apply)
                // A success with null data changes nothing. Otherwise the feedback is emitted
                // before apply runs if any extracted status is "in_sync", and then the data is
                // applied. All three failure kinds go to fail. Setting the failure makes the
                // pending check false, so polling stays off until something clears that failure.
                when (result) {is DevicesResult.Success->{if (result.data==null)return@collectLatest;if (extractPending(result.data).contains("in_sync"))_syncFeedback.emit(false);apply(result.data)};is DevicesResult.ApiFailure->fail(result);is DevicesResult.TransportFailure,is DevicesResult.DecodeFailure->fail(result)}
            }
    }

    private fun applyFallbackReread(model: DeviceSettingsViewModel, response: FallbackModeResponse) { model._state.value = model._state.value.copy(fallback = response, fallbackFailure = null) }

    private fun recordFallbackFailure(model: DeviceSettingsViewModel, failure: DevicesResult<*>) { model._state.value = model._state.value.copy(fallbackFailure = failure) }

    private fun isOrientationSyncPending(state: DeviceSettingsUiState): Boolean {return state.orientation?.syncStatus == "pending" && !state.orientationWriting && state.orientationFailure == null}

    /**
     * The single status is wrapped to fit observeSync's list contract. A null status stays in the
     * list here and is removed by filterNotNull in observeSync.
     */
    private fun orientationSyncStatuses(response: VideoOrientationResponse): List<String?> {return listOf(response.syncStatus)}

    private fun applyOrientationReread(model: DeviceSettingsViewModel, response: VideoOrientationResponse) { model._state.value = model._state.value.copy(orientation = response, orientationFailure = null) }

    private fun recordOrientationFailure(model: DeviceSettingsViewModel, failure: DevicesResult<*>) { model._state.value = model._state.value.copy(orientationFailure = failure) }

    /**
     * The OSD statuses sit two levels down, under osd.osd. A missing view gives an empty list,
     * which is never pending.
     */
    private fun isOsdSyncPending(state: DeviceSettingsUiState): Boolean {return state.osd?.osd?.syncStatuses.orEmpty().contains("pending") && !state.osdWriting && state.osdFailure == null}

    /**
     * A response without an osd section gives an empty list, so it can neither keep polling alive
     * nor emit the "in_sync" feedback.
     */
    private fun osdSyncStatuses(response: LocalizationResponse): List<String?> {return response.osd?.syncStatuses.orEmpty()}

    /**
     * Because OSD and localization share one response, the whole response is stored and the OSD
     * view is rebuilt from it with getOsdView. Only osdFailure is cleared, and localizationFailure
     * is left as it was.
     */
    private fun applyOsdReread(model: DeviceSettingsViewModel, response: LocalizationResponse) {
        model._state.value = model._state.value.copy(
                        localization = response,
                        osd = getOsdView(response),
                        osdFailure = null,
                    )
    }

    /**
     * Only the OSD failure is recorded. localizationFailure is left as it was, even though the
     * same endpoint failed.
     */
    private fun recordOsdFailure(model: DeviceSettingsViewModel, failure: DevicesResult<*>) { model._state.value = model._state.value.copy(osdFailure = failure) }

    /**
     * The extra renaming check keeps localization from polling while rename is in flight. rename
     * calls refresh once it succeeds.
     */
    private fun isLocalizationSyncPending(state: DeviceSettingsUiState): Boolean {return state.localizationSyncStatuses.contains("pending") && !state.localizationWriting && !state.renaming && state.localizationFailure == null}

    /**
     * The statuses are returned as the response holds them, and nulls are dropped later by
     * observeSync.
     */
    private fun localizationSyncStatuses(response: LocalizationResponse): List<String?> {return response.syncStatuses}

    /**
     * Unlike applyOsdReread, this clears both osdFailure and localizationFailure, since a
     * successful localization read also refreshes the OSD view.
     */
    private fun applyLocalizationReread(model: DeviceSettingsViewModel, response: LocalizationResponse) {
        model._state.value = model._state.value.copy(
                        localization = response,
                        osd = getOsdView(response),
                        osdFailure = null,
                        localizationFailure = null,
                    )
    }

    /**
     * Only localizationFailure is set. An earlier osdFailure, or its absence, is kept.
     */
    private fun recordLocalizationFailure(model: DeviceSettingsViewModel, failure: DevicesResult<*>) { model._state.value = model._state.value.copy(localizationFailure = failure) }

    /**
     * Although declared suspend, this only starts the page read through refreshPage and returns
     * before any request finishes. signalingPresence is passed on as includesLiveReadRefresh.
     */
    suspend fun refreshOnEntry(families:Set<SettingsSyncFamily>?=null,signalingPresence:Boolean=false){refreshPage(families,signalingPresence)}

    /**
     * Full refresh: no family filter and no live-read refresh.
     */
    fun refresh(){refreshPage(null,false)}

    /**
     * Restricts the page read to the LOCALIZATION family.
     */
    fun refreshGeneral(){refreshPage(setOf(SettingsSyncFamily.LOCALIZATION),false)}

    /**
     * setVoicePrompt calls this after every successful write and every API-rejected write. Because
     * it clears voicePromptFailure at the start, any failure the caller wants to keep must be set
     * after this call returns.
     */
    internal suspend fun loadVoicePrompt() {
        // Clearing the loaded flag first lets the screen show loading. On failure the previous
        // voicePrompt is kept, and voicePromptIsCurrent stays false.
        _state.value = _state.value.copy(voicePromptIsCurrent = false, voicePromptFailure = null)
        // All three failure kinds go into voicePromptFailure and leave voicePrompt untouched. Only
        // a success sets voicePromptIsCurrent back to true.
        when (val result = settingsRepository.getVoicePrompt(deviceId)) {
            is DevicesResult.Success -> _state.value =
                _state.value.copy(
                    voicePrompt = result.data,
                    voicePromptIsCurrent = true,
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

    /**
     * Returns the launched Job so a caller can join or cancel the write. When canWriteVoicePrompt
     * is false, the job finishes at once without changing any state.
     */
    fun setVoicePrompt(voice: String): Job = viewModelScope.launch {
        if (!_state.value.canWriteVoicePrompt) {
            return@launch
        }
        // voicePromptWritingTarget holds the voice being written, so the screen can show the
        // requested choice before the server confirms it.
        _state.value = _state.value.copy(
            voicePromptWriting = true,
            voicePromptWritingTarget = voice,
            voicePromptFailure = null,
        )
        // The catch covers every Throwable, including cancellation. It clears the writing flags
        // and rethrows, so an interrupted write does not leave the section stuck in the writing
        // state.
        try {
            when (val result = settingsRepository.putVoicePrompt(deviceId, voice)) {
                is DevicesResult.Success -> {
                    val response = result.data
                    // Only the three fields returned by the PUT are merged into the known
                    // voicePrompt. If no voicePrompt was loaded yet, `?.copy` leaves it null.
                    val saveState = _state.value.copy(
                        voicePrompt = _state.value.voicePrompt?.copy(
                        voicePromptVoice = response.voicePromptVoice,
                        reportedVoicePromptVoice = response.reportedVoicePromptVoice,
                        syncStatus = response.syncStatus,
                        ),
                    )
                    _state.value = saveState
                    // The re-read replaces the merged value with the server's copy and marks it
                    // current, or records a read failure while keeping the merged value.
                    loadVoicePrompt()
                }

                is DevicesResult.ApiFailure -> {
                    // The re-read happens before the write failure is stored, because
                    // loadVoicePrompt clears voicePromptFailure at its start. For
                    // "pending_firmware", only voicePromptPendingFirmware is set, and any failure
                    // left by the re-read stays. Any other code overwrites it with the write
                    // failure.
                    loadVoicePrompt()
                    val pendingFirmware = result.errorCode == "pending_firmware"
                    if (pendingFirmware) {
                        _state.value = _state.value.copy(
                            voicePromptPendingFirmware = true,
                        )
                    } else {
                        _state.value = _state.value.copy(
                            voicePromptFailure = result,
                        )
                    }
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    // Transport and decode failures skip the re-read and keep the last known
                    // voicePrompt.
                    _state.value = _state.value.copy(
                        voicePromptFailure = result,
                    )
                }
            }
        } catch (error: Throwable) {
            // The write flags are reset here because the normal reset below is skipped when an
            // exception leaves the try block.
            _state.value = _state.value.copy(
                voicePromptWriting = false,
                voicePromptWritingTarget = null,
            )
            throw error
        }
        // Normal end of the write, reached after every handled result.
        _state.value = _state.value.copy(
            voicePromptWriting = false,
            voicePromptWritingTarget = null,
        )
    }
    /**
     * Starts a page read without suspending. Any previous read is cancelled first, even when this
     * call returns early below.
     */
    private fun refreshPage(
        families: Set<SettingsSyncFamily>?,
        signalingPresence: Boolean,
    ) {
        pageRead?.cancel()
        // Once a release receipt exists, the page is never read again.
        if (_state.value.releaseReceipt != null) {
            return
        }
        // Stale failures and the previous transfer eligibility are cleared before the read, so
        // results from the new read cannot be mixed with earlier errors.
        _state.value = _state.value.copy(
            voicePromptFailure = null,
            loading = true,
            settingsRefreshing = true,
            failure = null,
            renameFailure = null,
            factoryResetFailure = null,
            releaseFailure = null,
            transferEligibility = null,
            transferEligibilityFailure = null,
        )
        // The new Job is stored so the next refreshPage can cancel it.
        pageRead = viewModelScope.launch {
            try {
                // coroutineScope waits for any child coroutines started inside the block, and
                // rethrows their failure, before the finally block runs.
                val results = coroutineScope {
                    refreshParts(
                        model = this@DeviceSettingsViewModel,
                        families = families,
                        includesLiveReadRefresh = signalingPresence,
                    )
                }
            } finally {
                // A read cancelled by a newer refreshPage is no longer active, so it leaves
                // settingsRefreshing alone. Otherwise its false would overwrite the true just set
                // by the newer run.
                if (isActive) {
                    _state.value = _state.value.copy(settingsRefreshing = false)
                }
            }
            // Reached only when the page read finishes normally. Cancellation or an exception
            // propagates out of the finally block and skips the diagnostic.
            DeviceSettingsDegradedDiagnostic.shared.recordIfFirst(
                deviceId = deviceId,
                state = _state.value,
            )
        }
    }
    /**
     * Only owners query eligibility. For other users both fields are cleared and no request is
     * made.
     */
    internal suspend fun loadTransferEligibility() {
        if (!_state.value.isOwner) {
            _state.value = _state.value.copy(
                transferEligibility = null,
                transferEligibilityFailure = null,
            )
            return
        }
        // After this, exactly one of transferEligibility and transferEligibilityFailure is
        // non-null.
        val result = transferRepository.getTransferEligibility(deviceId)
        _state.value = _state.value.copy(
            transferEligibility = when (result) {
                is DevicesResult.Success -> result.data
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> null
            },
            transferEligibilityFailure = when (result) {
                is DevicesResult.Success -> null

                is DevicesResult.ApiFailure -> result
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> result
            },
        )
    }
    /**
     * releaseDevice reads this flag when it sends the release and passes it as
     * confirmCellularPlanTransfer.
     */
    fun setCellularPlanTransferConfirmed(confirmed: Boolean) {
        _state.value = _state.value.copy(
            cellularPlanTransferConfirmed = confirmed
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
        // Nothing is sent unless canSubmitRelease allows it. `releasing` is set before the launch,
        // so the screen reflects the submit immediately.
        if (!_state.value.canSubmitRelease) return
        _state.value = _state.value.copy(
            releasing = true,
            releaseFailure = null,
        )
        viewModelScope.launch {
            // The confirmation is read inside the coroutine, so the value sent is the flag as it
            // stands when the request starts.
            val releaseConfirm = _state.value.cellularPlanTransferConfirmed
            when (val result = transferRepository.releaseTransfer(
                deviceId,
                confirmCellularPlanTransfer = releaseConfirm,
            )) {
                is DevicesResult.Success -> {
                    // Cache removal runs on the IO dispatcher and finishes before the receipt is
                    // stored, so the screen sees the receipt only after the local cleanup. Without
                    // a videoCache this step is skipped.
                    videoCache?.let { cache ->
                        withContext(Dispatchers.IO) {
                            removeDeviceFromCache(cache, deviceId)
                        }
                    }
                    listCache?.removeDevice(deviceId)
                    // Storing releaseReceipt makes every later refreshPage return early.
                    _state.value = _state.value.copy(
                        releasing = false,
                        releaseReceipt = result.data,
                        releaseFailure = null,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    // The failure is shown first, so the reload below does not delay it.
                    _state.value = _state.value.copy(
                        releasing = false,
                        releaseFailure = result,
                    )
                    // Conflict or unprocessable: reload eligibility from the server.
                    when (result.httpStatus) {
                        // Only HTTP 409 and 422 trigger an eligibility reload. For example, a 500
                        // leaves eligibility as it was. The reload runs in this same coroutine.
                        409, 422 -> loadTransferEligibility()
                        else -> Unit
                    }
                }
                is DevicesResult.TransportFailure ->
                    _state.value = _state.value.copy(
                        releasing = false,
                        releaseFailure = result,
                    )
                is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        releasing = false,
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
        // Public entry point for the suspend loader, which the screen can call from its own
        // coroutine.
        loadArmingMode()
    }

    /**
     * armingIsCurrent stays false after a failed read. setArmingMode refuses to write until a load
     * succeeds, and the previous arming value is kept for display.
     */
    internal suspend fun loadArmingMode() {
        // Arming is not current until the server value has been loaded.
        _state.value = _state.value.copy(armingIsCurrent = false)
        when (val r = settingsRepository.getArmingMode(deviceId)) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                armingIsCurrent = true,
                arming = r.data,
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

    /**
     * Calls made while the value is stale or a write is running are dropped silently, and
     * onSuccess is not called for them.
     */
    fun setArmingMode(mode: String, onSuccess: (ArmingModeResponse) -> Unit = {}) {
        val s = _state.value
        if (!s.armingIsCurrent || s.armingWriting) return
        _state.value = s.copy(armingWriting = true, armingFailure = null)
        viewModelScope.launch {
            when (val r = settingsRepository.putArmingMode(deviceId, mode)) {
                is DevicesResult.Success -> {
                    // onSuccess runs before the state is updated, so it still sees armingWriting
                    // as true. It is never called on failure.
                    onSuccess(r.data)
                    _state.value = _state.value.copy(
                        armingWriting = false,
                        arming = r.data,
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

    /**
     * The copy is made after getFallbackMode returns, so changes made to other fields while the
     * request was running are kept. A failure keeps the previous fallback.
     */
    internal suspend fun loadFallbackMode() {
        _state.value = when (val result = settingsRepository.getFallbackMode(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                fallback = result.data,
                fallbackFailure = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                fallbackFailure = result,
            )
            is DevicesResult.TransportFailure -> _state.value.copy(
                fallbackFailure = result,
            )
            is DevicesResult.DecodeFailure -> _state.value.copy(
                fallbackFailure = result,
            )
        }
    }

    /**
     * Only a running write blocks a new one. A second call with a different mode while one is in
     * flight is ignored.
     */
    fun setFallbackMode(mode: String) {
        if (_state.value.fallbackWriting) return
        _state.value = _state.value.copy(
            fallbackWriting = true,
            fallbackWritingTarget = mode,
            fallbackFailure = null,
        )
        viewModelScope.launch {
            when (val result = settingsRepository.patchFallbackMode(deviceId, mode)) {
                is DevicesResult.Success -> {
                    // The write response is shown at once. The re-read below may then replace it
                    // with the server's stored value.
                    _state.value = _state.value.copy(
                        fallback = result.data,
                    )
                    // fallbackWriting stays true until the re-read ends. The FALLBACK pending
                    // check requires it to be false, so sync polling cannot start on the
                    // intermediate value.
                    loadFallbackMode()
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        fallbackWritingTarget = null,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    // Failures skip the re-read and keep the previous fallback value.
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        fallbackWritingTarget = null,
                        fallbackFailure = result,
                    )
                }
                is DevicesResult.TransportFailure -> {
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        fallbackWritingTarget = null,
                        fallbackFailure = result,
                    )
                }
                is DevicesResult.DecodeFailure -> {
                    _state.value = _state.value.copy(
                        fallbackWriting = false,
                        fallbackWritingTarget = null,
                        fallbackFailure = result,
                    )
                }
            }
        }
    }

    /**
     * Same pattern as loadFallbackMode: the copy is made from the state current when the response
     * arrives, and a failure keeps the old orientation.
     */
    internal suspend fun loadVideoOrientation() {
        _state.value = when (val result = settingsRepository.getVideoOrientation(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                orientation = result.data,
                orientationFailure = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                orientationFailure = result,
            )
            is DevicesResult.TransportFailure -> _state.value.copy(
                orientationFailure = result,
            )
            is DevicesResult.DecodeFailure -> _state.value.copy(
                orientationFailure = result,
            )
        }
    }

    /**
     * orientationWritingTarget holds the requested rotation while the write runs. A second call
     * during a write is ignored.
     */
    fun setVideoRotation(rotation: Int) {
        if (_state.value.orientationWriting) return
        _state.value = _state.value.copy(
            orientationWriting = true,
            orientationWritingTarget = rotation,
            orientationFailure = null,
        )
        viewModelScope.launch {
            when (val result = settingsRepository.patchVideoOrientation(deviceId, rotation)) {
                is DevicesResult.Success -> {
                    // The write response does not carry the supported rotations; keep the known ones.
                    val supported = _state.value.orientation?.supportedRotations
                    // This replaces the stored orientation with the write result and restores the
                    // supported rotations captured just above.
                    _state.value = _state.value.copy(
                        orientation = result.data.copy(supportedRotations = supported),
                    )
                    // Writing flags are cleared only after the re-read, so the orientation pending
                    // check stays false until the server value is in place.
                    loadVideoOrientation()
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        orientationWritingTarget = null,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    // Reload the orientation unless the device reported itself offline.
                    val isOffline = result.httpStatus == 409 && result.errorCode == "device_offline"
                    // For example, 409 with "device_offline" skips the reload. A 409 with any
                    // other code, or any other status, reloads first.
                    if (!isOffline) {
                        loadVideoOrientation()
                    }
                    // The failure is stored after the reload, because a successful reload clears
                    // orientationFailure.
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        orientationWritingTarget = null,
                        orientationFailure = result,
                    )
                }
                is DevicesResult.TransportFailure -> {
                    // Transport and decode failures never reload and keep the last known
                    // orientation.
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        orientationWritingTarget = null,
                        orientationFailure = result,
                    )
                }
                is DevicesResult.DecodeFailure -> {
                    _state.value = _state.value.copy(
                        orientationWriting = false,
                        orientationWritingTarget = null,
                        orientationFailure = result,
                    )
                }
            }
        }
    }

    /**
     * A failure keeps the previous signalingPresence value and only records
     * signalingPresenceFailure.
     */
    internal suspend fun loadSignalingPresence() {
        _state.value = when (val result = settingsRepository.getSignalingPresence(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                signalingPresence = result.data,
                signalingPresenceFailure = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                signalingPresenceFailure = result,
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.value.copy(
                signalingPresenceFailure = result,
            )
        }
    }

    /**
     * A call is ignored while a write runs, or when the mode already equals signalingPresenceMode,
     * so no request is sent for an unchanged value.
     */
    fun setSignalingPresence(mode: String) {
        if (_state.value.signalingPresenceWriting || mode == _state.value.signalingPresenceMode) {
            return
        }
        // A previous pending-firmware marker is cleared, so it only reflects the latest write.
        _state.value = _state.value.copy(
            signalingPresenceWriting = true,
            signalingPresencePendingFirmware = false,
            signalingPresenceFailure = null,
        )
        viewModelScope.launch {
            when (val result = settingsRepository.putSignalingPresence(deviceId, mode)) {
                is DevicesResult.Success -> {
                    // Unlike fallback and orientation, the writing flag is cleared before the
                    // re-read starts.
                    _state.value = _state.value.copy(
                        signalingPresenceWriting = false,
                    )
                    loadSignalingPresence()
                }
                is DevicesResult.ApiFailure -> {
                    // Re-read the current device value before reporting the rejected write
                    loadSignalingPresence()
                    // Both outcomes are set after the reload, because a successful reload clears
                    // signalingPresenceFailure. "pending_firmware" is shown as pending rather than
                    // as a failure.
                    if (result.errorCode == "pending_firmware") {
                        _state.value = _state.value.copy(
                            signalingPresenceWriting = false,
                            signalingPresencePendingFirmware = true,
                        )
                    } else {
                        _state.value = _state.value.copy(
                            signalingPresenceWriting = false,
                            signalingPresenceFailure = result,
                        )
                    }
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    // No reload after transport or decode failures.
                    _state.value = _state.value.copy(
                        signalingPresenceWriting = false,
                        signalingPresenceFailure = result,
                    )
                }
            }
        }
    }

    /**
     * One request feeds two sections. Success rebuilds the OSD view from the localization
     * response, and any failure is recorded for both sections.
     */
    internal suspend fun loadLocalization() {
        _state.value = when (val result = settingsRepository.getLocalization(deviceId)) {
            is DevicesResult.Success -> _state.value.copy(
                localization = result.data,
                osd = getOsdView(result.data),
                osdFailure = null,
                localizationFailure = null,
            )
            is DevicesResult.ApiFailure -> _state.value.copy(
                osdFailure = result,
                localizationFailure = result,
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.value.copy(
                osdFailure = result,
                localizationFailure = result,
            )
        }
    }

    /**
     * localizationWritingTarget holds the requested IANA zone while the PUT runs.
     */
    fun setTimezone(timezoneIana: String) {
        if (_state.value.localizationWriting) {
            return
        }
        _state.value = _state.value.copy(
            localizationWriting = true,
            localizationWritingTarget = timezoneIana,
            localizationFailure = null,
        )
        // Success rebuilds the OSD view from the returned localization. Failures leave
        // localization, osd and osdFailure as they were.
        viewModelScope.launch {
            _state.value = when (val result = settingsRepository.putLocalization(deviceId, timezoneIana)) {
                is DevicesResult.Success -> _state.value.copy(
                    localization = result.data,
                    osd = getOsdView(result.data),
                    osdFailure = null,
                    localizationWriting = false,
                    localizationWritingTarget = null,
                    localizationFailure = null,
                )
                is DevicesResult.ApiFailure -> _state.value.copy(
                    localizationWriting = false,
                    localizationWritingTarget = null,
                    localizationFailure = result,
                )
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.value.copy(
                    localizationWriting = false,
                    localizationWritingTarget = null,
                    localizationFailure = result,
                )
            }
        }
    }

    /**
     * Nothing is sent when writing is not allowed, when no OSD view is loaded, or when `selecting`
     * yields no request for this content and position.
     */
    fun selectOsd(content: OsdContent, position: String) {
        if (!_state.value.canWriteOsd) {
            return
        }
        val osd = _state.value.osd ?: return
        val request = osd.selecting(content, position) ?: return
        // The position and content pair is kept as osdWritingSelection while the PUT runs.
        putOsd(request, position to content)
    }

    /**
     * Sends the default layout, but only when both osdDefaults and its request body are present.
     */
    fun restoreOsdDefaults() {
        if (!_state.value.canWriteOsd) return
        val raw = _state.value.osd?.osdDefaults ?: return
        val body = raw.request ?: return
        putOsd(body)
    }

    /**
     * Re-sends the layout currently held by the OSD view, for example after a failed write.
     */
    fun retryOsd() {
        if (!_state.value.canWriteOsd) return
        val lay = _state.value.osd?.getLayout() ?: return
        putOsd(lay)
    }

    /**
     * putOsd itself does not check osdWriting. Each shown caller checks canWriteOsd before calling
     * it.
     */
    private fun putOsd(
        layout: OsdRequest,
        selection: Pair<String, OsdContent>? = null,
    ) {
        _state.value = _state.value.copy(osdWriting = true, osdWritingSelection = selection, osdFailure = null)
        viewModelScope.launch {
            // On success the response replaces only the OSD view. The localization field is left
            // as it was.
            when (val r = settingsRepository.putOsd(deviceId, layout)) {
                is DevicesResult.Success ->
                    _state.value = _state.value.copy(
                        osd = r.data,
                        osdWriting = false,
                        osdWritingSelection = null,
                        osdFailure = null,
                    )
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(
                        osdWriting = false,
                        osdWritingSelection = null,
                        osdFailure = r,
                    )
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        osdWriting = false,
                        osdWritingSelection = null,
                        osdFailure = r,
                    )
            }
        }
    }

    /**
     * A new reset is refused while the request or its polling is running. All outcome fields from
     * an earlier reset are cleared first.
     */
    fun factoryResetLocal() {
        if (_state.value.factoryResetting || _state.value.factoryResetPolling) return
        _state.value = _state.value.copy(
            factoryResetting = true,
            factoryResetAccepted = false,
            factoryResetTerminalStatus = null,
            factoryResetExpired = false,
            factoryResetFailReason = null,
            factoryResetFailure = null,
        )
        viewModelScope.launch {
            when (val r = settingsRepository.factoryResetLocal(deviceId)) {
                is DevicesResult.Success -> {
                    // A null `accepted` counts as false. Polling is marked only when the server
                    // returned a command id. Without an id, the flow ends here.
                    _state.value = _state.value.copy(
                        factoryResetting = false,
                        factoryResetAccepted = r.data.accepted == true,
                        factoryResetPolling = r.data.commandId != null,
                    )
                    val cid = r.data.commandId
                    // Polling runs in the same coroutine, so the reset action ends only after the
                    // command reaches a terminal result.
                    if (cid != null) awaitFactoryResetTerminal(cid)
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(factoryResetting = false, factoryResetFailure = r)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(
                        factoryResetting = false,
                        factoryResetFailure = r,
                    )
            }
        }
    }

    /**
     * Success stores the terminal status, expiry (null counts as false) and fail reason. A failure
     * keeps factoryResetAccepted and records factoryResetFailure.
     */
    private suspend fun awaitFactoryResetTerminal(commandId: String) {
        when (val r = poller.awaitTerminal(deviceId, commandId)) {
            is DevicesResult.Success ->
                _state.value = _state.value.copy(
                    factoryResetPolling = false,
                    factoryResetTerminalStatus = r.data.status,
                    factoryResetExpired = r.data.expired == true,
                    factoryResetFailReason = r.data.failReason,
                )
            is DevicesResult.ApiFailure ->
                _state.value = _state.value.copy(factoryResetPolling = false, factoryResetFailure = r)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value = _state.value.copy(
                    factoryResetPolling = false,
                    factoryResetFailure = r,
                )
        }
    }

    /**
     * Mirrors factoryResetLocal. It also resets sdFormatPendingFirmware and sdFormatStatus before
     * a new format starts.
     */
    public fun formatSdCard() {
        if (
            _state.value.sdFormatting ||
            _state.value.sdFormatPolling
        ) {
            return
        }
        _state.value =
            _state.value.copy(
                sdFormatting = true,
                sdFormatPendingFirmware = false,
                sdFormatAccepted = false,
                sdFormatTerminalStatus = null,
                sdFormatExpired = false,
                sdFormatFailReason = null,
                sdFormatStatus = null,
                sdFormatFailure = null,
            )

        // The result fields were reset before this launch, so a retry never shows the outcome of
        // an earlier format.
        viewModelScope.launch {
            when (
                val result =
                    settingsRepository.formatSdCard(
                        deviceId,
                    )
            ) {
                is DevicesResult.Success -> {
                    // The envelope gives acceptance and an optional command id. A null `accepted`
                    // counts as false.
                    val envelope = result.data

                    _state.value =
                        _state.value.copy(
                            sdFormatting = false,
                            sdFormatAccepted = envelope.accepted == true,
                            sdFormatPolling = (envelope.commandId != null),
                        )

                    // Without a command id there is nothing to poll, and sdFormatPolling was
                    // already set to false.
                    envelope.commandId?.let { commandId ->
                        awaitSdFormatTerminal(commandId)
                    }
                }

                is DevicesResult.ApiFailure -> {
                    // A "pending_firmware" error marks the section as pending instead of failed.
                    _state.value =
                        when (result.errorCode) {
                            "pending_firmware" ->
                                _state.value.copy(
                                    sdFormatting = false,
                                    sdFormatPendingFirmware = true,
                                )

                            else ->
                                _state.value.copy(
                                    sdFormatting = false,
                                    sdFormatFailure = result,
                                )
                        }
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    // Transport and decode failures go straight to sdFormatFailure, with no
                    // pending-firmware case.
                    _state.value =
                        _state.value.copy(
                            sdFormatting = false,
                            sdFormatFailure = result,
                        )
                }
            }
        }
    }

    /**
     * Success stores the same status in both sdFormatStatus and sdFormatTerminalStatus, and clears
     * sdFormatPolling.
     */
    private suspend fun awaitSdFormatTerminal(commandId: String) {
        _state.value =
            when (
                val result =
                    poller.awaitTerminal(
                        deviceId,
                        commandId,
                    )
            ) {
                is DevicesResult.Success ->
                    _state.value.copy(
                        sdFormatStatus = result.data.status,
                        sdFormatPolling = false,
                        sdFormatTerminalStatus = result.data.status,
                        sdFormatExpired = result.data.expired == true,
                        sdFormatFailReason = result.data.failReason,
                    )

                is DevicesResult.ApiFailure ->
                    _state.value.copy(
                        sdFormatPolling = false,
                        sdFormatFailure = result,
                    )

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.value.copy(
                        sdFormatPolling = false,
                        sdFormatFailure = result,
                    )
            }
    }

    /**
     * A rename is ignored while another is running. Because the localization pending check
     * excludes renaming, it also pauses localization sync polling.
     */
    public fun rename(displayName: String) {
        if (
            _state.value.renaming
        ) {
            return
        }
        _state.value =
            _state.value.copy(
                renaming = true,
                renameFailure = null,
            )

        // Only a success leads to a page refresh. Failures keep the screen's other data and record
        // renameFailure.
        viewModelScope.launch {
            when (
                val result =
                    devicesRepository.renameDevice(
                        deviceId,
                        displayName,
                    )
            ) {
                is DevicesResult.Success -> {
                    // `renaming` is cleared before refresh, so the refreshed localization data can
                    // again drive localization sync polling.
                    _state.value =
                        _state.value.copy(
                            renaming = false,
                            renameFailure = null,
                        )

                    // refresh cancels any running page read and reads every family again, so the
                    // new name appears everywhere on the screen.
                    refresh()
                }

                is DevicesResult.ApiFailure ->
                    _state.value =
                        _state.value.copy(
                            renaming = false,
                            renameFailure = result,
                        )

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.value =
                        _state.value.copy(
                            renaming = false,
                            renameFailure = result,
                        )
            }
        }
    }

}
