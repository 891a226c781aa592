/*
 * Holds the detection-zone editor state in one StateFlow and drives it from the device, settings
 * and zone repositories. Zone reads from refresh, refreshSettingsSync and the sync poll pass
 * through applyZonesRead or reduceZonesRead, which set zones, zonesFailure and awaitingApply.
 * Editing calls build a draft list from effectiveZones through mutateDraft. saveAwaitingCompletion
 * sends that draft in one PUT, drops it, sets awaitingApply and reads the zones back. While
 * syncPollKey is true, rereadPendingSettings keeps reading zones through SettingsSyncPoller, and
 * syncFeedback emits false when an awaited apply is seen in sync.
 */
package com.raltebex.app.ui.devices

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DetectionZonePoint
import com.raltebex.app.data.devices.DetectionZoneRequest
import com.raltebex.app.data.devices.DetectionZonesContract
import com.raltebex.app.data.devices.DetectionZonesRepository
import com.raltebex.app.data.devices.DetectionZonesRequest
import com.raltebex.app.data.devices.DetectionZonesResponse
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SettingsSyncPoller
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 감지 영역 편집 ViewModel — 기기 상세 조회, 감지 영역 조회/저장, 설정 sync 폴링을 다룬다.
 * 대상 기기는 `savedStateHandle["device_id"]` 로 받는다.
 */
class DetectionZonesViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    private val settingsRepository: DeviceSettingsRepository,
    internal val zonesRepository: DetectionZonesRepository,
    private val settingsSyncPoller: SettingsSyncPoller = SettingsSyncPoller(devicesRepository),
) : ViewModel() {

    /**
     * Read once at construction; if the saved state has no "device_id", requireNotNull throws
     * IllegalArgumentException with this message, so the ViewModel cannot be built without it.
     */
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    /**
     * Every method changes the UI state by copying _state.value and assigning the copy back; there
     * is no other mutable store of editor state.
     */
    private val _state = MutableStateFlow(DetectionZonesUiState())
    val state: StateFlow<DetectionZonesUiState> = _state.asStateFlow()

    /** 설정 sync 피드백 채널 — 폴링/조회에서 적용이 끝나면 `false` 를 방출한다. */
    private val _syncFeedback = MutableSharedFlow<Boolean>()
    /**
     * Created with default arguments, so there is no replay: a false emitted while nothing is
     * collecting is lost.
     */
    val syncFeedback: SharedFlow<Boolean> = _syncFeedback.asSharedFlow()

    /**
     * [DetectionZonesUiState.syncPollKey] 가 true 인 동안 [SettingsSyncPoller] 로 감지 영역이 적용될 때까지 다시 읽는다.
     * 키가 바뀌면 진행 중인 폴링은 취소된다.
     */
    suspend fun rereadPendingSettings() {
        // Maps each state to its syncPollKey. distinctUntilChanged keeps the poll's own state
        // writes (device, zones) from restarting it, and collectLatest cancels a running poll as
        // soon as the key changes. Because a StateFlow never completes, this call only ends when
        // the caller is cancelled.
        RereadPendingSettingsFlow(state)
            .distinctUntilChanged()
            .collectLatest { pollEnabled ->
                if (!pollEnabled) return@collectLatest
                Log.i(TAG, "zones sync poll start device=$deviceId")
                // Stays "cancelled" until awaitSettled returns; the catch below uses it to log an
                // end line only when the poll was cut off before its own end log ran.
                var reason = "cancelled"
                try {
                    // A null syncStatus yields an empty status list. onDevice stores the device it
                    // is given, and onPending writes a pending response through applyZonesReadNow,
                    // which updates state without the syncFeedback check.
                    val result = settingsSyncPoller.awaitSettled(
                        deviceId = deviceId,
                        read = { zonesRepository.getDetectionZones(deviceId) },
                        statuses = { listOfNotNull(it.syncStatus) },
                        onDevice = { device ->
                            Log.i(TAG, "zones sync poll round online_state=${device.onlineState}")
                            _state.value = _state.value.copy(device = device)
                        },
                        onPending = { response ->
                            Log.i(TAG, "zones sync poll round sync_status=${response.syncStatus}")
                            applyZonesReadNow(DevicesResult.Success(response), isWriteRead = false, fromPoll = true)
                        },
                    )
                    // Success with null data is the poller's offline outcome, and non-null data is
                    // the response it stopped on; every failure type is logged as "failure".
                    reason = when (result) {
                        is DevicesResult.Success -> {
                            if (result.data == null) "offline" else "settled"
                        }

                        else -> "failure"
                    }
                    Log.i(TAG, "zones sync poll end device=$deviceId reason=$reason")
                    // Failures also pass fromPoll = true, which makes reduceZonesRead store
                    // zonesFailure and clear awaitingApply.
                    when (result) {
                        is DevicesResult.Success -> {
                            val stoppedAt = result.data
                            if (stoppedAt != null) {
                                // fromPoll = true lets this final response emit syncFeedback even
                                // when awaitingApply is already false.
                                applyZonesRead(DevicesResult.Success(stoppedAt), isWriteRead = false, fromPoll = true)
                            } else {
                                // Offline ends the wait without touching `zones`.
                                _state.value = _state.value.copy(awaitingApply = false)
                            }
                        }

                        is DevicesResult.ApiFailure,
                        is DevicesResult.TransportFailure,
                        is DevicesResult.DecodeFailure,
                        -> applyZonesRead(result, isWriteRead = false, fromPoll = true)
                    }
                } catch (e: CancellationException) {
                    if (reason == "cancelled") {
                        Log.i(TAG, "zones sync poll end device=$deviceId reason=$reason")
                    }
                    // Rethrown so collectLatest and the caller still see the cancellation.
                    throw e
                }
            }
    }

    /**
     * Non-suspending update for intermediate poll rounds: it runs the same reduction as
     * applyZonesRead but never emits on syncFeedback.
     */
    private fun applyZonesReadNow(
        success: DevicesResult.Success<DetectionZonesResponse>,
        isWriteRead: Boolean,
        fromPoll: Boolean,
    ) {
        _state.value = reduceZonesRead(_state.value, success, isWriteRead = isWriteRead, fromPoll = fromPoll)
    }

    /**
     * 감지 영역 조회 결과를 상태에 반영한다. 적용 대기 중이거나 폴링에서 온 성공 결과가 pending 이 아니고 in_sync 면
     * [syncFeedback] 에 `false` 를 방출한다.
     */
    private suspend fun applyZonesRead(
        result: DevicesResult<DetectionZonesResponse>,
        isWriteRead: Boolean,
        fromPoll: Boolean = false,
    ) {
        if (result is DevicesResult.Success) {
            val z = result.data
            // Only logged; the rejected reason is not kept in state.
            z.reported?.lastRejectedReason?.takeIf { it.isNotEmpty() }?.let { reason ->
                Log.i(TAG, "detection zones last_rejected_reason=$reason")
            }
            // A null syncStatus counts as not pending, and inSync accepts either the status string
            // or the boolean flag, e.g. syncStatus null with inSync true passes both checks.
            val nowNotPending = z.syncStatus != "pending"
            val inSync = z.syncStatus == "in_sync" || z.inSync == true
            // awaitingApply is checked before the reduction below, which clears it for any
            // non-pending read; emitting first is what lets a save's read-back trigger the
            // feedback.
            if (nowNotPending && inSync && (_state.value.awaitingApply || fromPoll)) {
                _syncFeedback.emit(false)
            }
        }
        _state.value = reduceZonesRead(_state.value, result, isWriteRead = isWriteRead, fromPoll = fromPoll)
    }

    /**
     * Pure reducer shared by both apply functions. Any success replaces zones and clears
     * zonesFailure. Any failure keeps the last zones, stores the failure and clears awaitingApply
     * only for a save read-back or a poll read, so a failed plain refresh leaves an awaited apply
     * in place.
     */
    private fun reduceZonesRead(
        current: DetectionZonesUiState,
        result: DevicesResult<DetectionZonesResponse>,
        isWriteRead: Boolean,
        fromPoll: Boolean,
    ): DetectionZonesUiState = when (result) {
        is DevicesResult.Success -> {
            val z = result.data
            // awaitingApply survives only if it was already set and the device still reports
            // "pending": awaiting plus "pending" stays true, awaiting plus "in_sync" becomes
            // false, and a read that was not awaiting never sets it.
            val keepAwaitingForPoll = current.awaitingApply && z.syncStatus == "pending"
            current.copy(zones = z, zonesFailure = null, awaitingApply = keepAwaitingForPoll)
        }

        is DevicesResult.ApiFailure -> current.copy(
            zonesFailure = result,
            awaitingApply = if (isWriteRead || fromPoll) false else current.awaitingApply,
        )

        is DevicesResult.TransportFailure,
        is DevicesResult.DecodeFailure,
        -> current.copy(
            zonesFailure = result,
            awaitingApply = if (isWriteRead || fromPoll) false else current.awaitingApply,
        )
    }

    /** 기기 상세를 다시 읽고(성공 시에만 반영) 감지 영역을 다시 조회한다. */
    fun refreshSettingsSync() {
        // Unlike refresh, this neither sets refreshing nor checks loading, so it can run while
        // another load is in progress.
        viewModelScope.launch {
            // A failed device read keeps the old `device`, and zones are still reloaded.
            val device = devicesRepository.getDevice(deviceId)
            if (device is DevicesResult.Success) {
                _state.value = _state.value.copy(device = device.data)
            }
            loadZones()
        }
    }

    /**
     * Only editor-view fields are reset. `zones`, `device` and `awaitingApply` carry
     * over.
     */
    fun prepareEditorSession() {
        // rotationDegrees is left as is and only rotationResolved is cleared, so a later
        // applyRotation with the same degrees still writes because the flag now differs.
        _state.value = _state.value.copy(
            loaded = false,
            refreshing = false,
            deviceLoading = false,
            attemptedInitial = false,
            failure = null,
            saveFailure = null,
            rotationResolved = false,
            liveFrameShown = false,
            signalingPresence = null,
            allMotionEvents = null,
            draft = null,
            selectedZoneId = null,
            editsPrivacy = false,
        )
    }

    fun applyLiveFrameShown(shown: Boolean) {
        val s = _state.value
        // Returns early when the value is unchanged, so repeated frame callbacks do not write
        // state.
        if (s.liveFrameShown == shown) return
        _state.value = s.copy(liveFrameShown = shown)
    }

    /**
     * 진입 새로고침 — 기기 상세를 읽은 뒤 감지 영역을 순차로 조회한다. 성공·비성공 모두 [_state] 에 반영한다.
     * 이미 로딩 중이면 무시한다.
     */
    fun refresh() {
        // loading is the re-entry guard: it is set here and cleared by the finally block in
        // loadZones, so a second refresh while zones load is ignored.
        if (_state.value.loading) return
        _state.value = _state.value.copy(
            loading = true,
            loaded = false,
            refreshing = true,
            deviceLoading = true,
            failure = null,
            saveFailure = null,
        )
        viewModelScope.launch {
            try {
                val deviceResult = devicesRepository.getDevice(deviceId)
                // A device failure is stored in failure but still falls through to loadZones;
                // loaded and attemptedInitial are set only on success.
                when (deviceResult) {
                    is DevicesResult.Success -> _state.value = _state.value.copy(
                        loaded = true,
                        deviceLoading = false,
                        attemptedInitial = true,
                        device = deviceResult.data,
                        failure = null,
                    )

                    is DevicesResult.ApiFailure -> _state.value =
                        _state.value.copy(deviceLoading = false, failure = deviceResult)

                    is DevicesResult.TransportFailure,
                    is DevicesResult.DecodeFailure,
                    -> _state.value =
                        _state.value.copy(deviceLoading = false, failure = deviceResult)
                }
                // Called after the when, so zones are reloaded whatever the device result was.
                loadZones()
            } finally {
                // 어떤 경로로 끝나도 새로고침 플래그를 해제한다.
                _state.value = _state.value.copy(refreshing = false)
            }
        }
    }

    /** 시그널링 presence 를 읽어 성공 시 상태에 반영한다. 실패는 무시한다. */
    fun loadLiveEditorRuntimeState() {
        viewModelScope.launch {
            // Failures leave any earlier signalingPresence untouched; prepareEditorSession is what
            // resets it to null.
            when (val result = settingsRepository.getSignalingPresence(deviceId)) {
                is DevicesResult.Success -> _state.value = _state.value.copy(signalingPresence = result.data)
                is DevicesResult.ApiFailure -> Unit
                is DevicesResult.TransportFailure -> Unit
                is DevicesResult.DecodeFailure -> Unit
            }
        }
    }

    /** 전체 모션 이벤트 지원 정보를 읽는다. 실패하면 null 로 둔다. */
    fun loadAllMotionEventsSupport() {
        // Cleared before the request so an older value is not shown while the request runs.
        _state.value = _state.value.copy(allMotionEvents = null)
        viewModelScope.launch {
            val result = settingsRepository.getAllMotionEvents(deviceId)
            _state.value = _state.value.copy(
                allMotionEvents = (result as? DevicesResult.Success)?.data,
            )
        }
    }

    fun applyRotation(resolved: Boolean, degrees: Float) {
        val s = _state.value
        // Both values must match to skip; a change in either one writes both.
        if (s.rotationResolved == resolved && s.rotationDegrees == degrees) return
        _state.value = s.copy(rotationResolved = resolved, rotationDegrees = degrees)
    }

    /** 감지 영역 1회 조회 — 조회하는 동안 [DetectionZonesUiState.loading] 을 세운다. */
    private suspend fun loadZones(isWriteRead: Boolean = false) {
        // Sets loading even if a caller already did; the finally clears it on success, failure or
        // cancellation.
        _state.value = _state.value.copy(loading = true)
        try {
            val result = zonesRepository.getDetectionZones(deviceId)
            // isWriteRead is true only for the read-back after a save, which lets a failed
            // read-back clear awaitingApply.
            applyZonesRead(result, isWriteRead = isWriteRead)
        } finally {
            _state.value = _state.value.copy(loading = false)
        }
    }

    /** 존 선택 — null 이면 선택 해제. 현재 모드에 없는 zoneId 는 무시한다. */
    fun selectZone(zoneId: String?) {
        val s = _state.value
        // Selecting needs the live frame; an id not found in modeZones is dropped, while null
        // clears the selection.
        if (!s.liveFrameShown) return
        if (zoneId != null && s.modeZones.none { it.zoneId == zoneId }) return
        _state.value = s.copy(selectedZoneId = zoneId)
    }

    /** 프라이버시 편집 모드 전환 — 모드가 바뀌면 선택을 해제한다. */
    fun setPrivacyMode(on: Boolean) {
        val s = _state.value
        // Turning privacy mode off only needs the live frame; turning it on also needs
        // showsPrivacyZones.
        if (!s.liveFrameShown || (on && !s.showsPrivacyZones)) return
        _state.value = s.copy(selectedZoneId = null, editsPrivacy = on)
    }

    /** 새 zone 을 화면 중심 기본 도형으로 추가하고 곧바로 선택한다. id 는 `{motion|privacy}_N`. */
    fun addZone() {
        val s = _state.value
        if (!s.canAddZone) return
        // The type string is also the prefix of the new zone id.
        val type = if (s.editsPrivacy) "privacy" else "motion"
        // 화면 중심 기본 도형 — 프라이버시=4점 사각, 모션=8점(꼭짓점+변 중점).
        val r = NEW_ZONE_DISPLAY_RECT
        // NEW_ZONE_DISPLAY_RECT is read as left, top, right, bottom, so (0.25, 0.25, 0.75, 0.75)
        // gives a centre of (0.5, 0.5).
        val cx = (r[0] + r[2]) / 2f
        val cy = (r[1] + r[3]) / 2f
        // Privacy points are the four corners clockwise from the top-left: (0.25,0.25),
        // (0.75,0.25), (0.75,0.75), (0.25,0.75).
        val displayPts = if (s.editsPrivacy) {
            listOf(
                DetectionZonePoint(r[0], r[1]), DetectionZonePoint(r[2], r[1]),
                DetectionZonePoint(r[2], r[3]), DetectionZonePoint(r[0], r[3]),
            )
        } else {
            // Motion points run clockwise from the top-left through each edge midpoint:
            // (0.25,0.25), (0.5,0.25), (0.75,0.25), (0.75,0.5), (0.75,0.75), (0.5,0.75),
            // (0.25,0.75), (0.25,0.5).
            listOf(
                DetectionZonePoint(r[0], r[1]), DetectionZonePoint(cx, r[1]), DetectionZonePoint(r[2], r[1]),
                DetectionZonePoint(r[2], cy), DetectionZonePoint(r[2], r[3]), DetectionZonePoint(cx, r[3]),
                DetectionZonePoint(r[0], r[3]), DetectionZonePoint(r[0], cy),
            )
        }
        val effectiveZones = s.effectiveZones
        // For example, with motion_1 and motion_3 present, a new motion zone gets motion_2.
        val zoneId = nextZoneId(type, effectiveZones.map { it.zoneId })
        val newZone = DraftZone(
            zoneId = zoneId,
            enabled = true,
            type = type,
            // 화면 좌표를 현재 표시 회전으로 변환해 저장 좌표로 둔다.
            points = displayPts.map { DetectionZonesContract.transformPoint(it, s.displayRotationDegrees) },
            // 모션존은 제공되는 이벤트 타입 전체로 시작하고, 프라이버시존은 이벤트 타입이 없다.
            eventTypes = if (s.editsPrivacy) emptyList() else s.offeredEventTypes,
        )
        // The new zone is appended to effectiveZones, so this also creates the draft if there was
        // none, and the selection moves to the new zone at once.
        _state.value = s.copy(
            draft = effectiveZones + newZone,
            selectedZoneId = zoneId,
        )
    }

    /** 존 사용/비활성 토글 — 현재 draft 에만 반영, 저장은 [save]. */
    fun setZoneEnabled(zoneId: String, enabled: Boolean) {
        if (!_state.value.canEdit) return
        // mutateDraft always writes a draft, so even an unknown zoneId turns the current
        // effectiveZones into a draft.
        mutateDraft { zones -> zones.map { if (it.zoneId == zoneId) it.copy(enabled = enabled) else it } }
    }

    /** 존 삭제 — draft 에서만 제거하고, 선택된 존이었으면 선택을 해제한다. */
    fun deleteZone(zoneId: String) {
        if (!_state.value.canEdit) return
        mutateDraft { zones -> zones.filter { it.zoneId != zoneId } }
        // State is read again after mutateDraft so the cleared selection is applied on top of the
        // new draft.
        if (_state.value.selectedZoneId == zoneId) _state.value = _state.value.copy(selectedZoneId = null)
    }

    /** 현재 선택된 zone 만 삭제한다. 미선택이면 no-op. */
    fun deleteSelectedZone() {
        // canEdit is checked inside deleteZone.
        val selected = _state.value.selectedZone ?: return
        deleteZone(selected.zoneId)
    }

    /** draft 의 모든 존을 제거하고 선택을 해제한다. */
    fun clearAllZones() {
        if (!_state.value.canEdit) return
        // The draft becomes an empty list, which is not the same as the null draft that
        // saveAwaitingCompletion sets after an accepted PUT.
        _state.value = _state.value.copy(
            draft = emptyList(),
            selectedZoneId = null,
        )
    }

    /**
     * 편집 핸들 이동 — [displayPoint] 를 단위 정사각형으로 클램프해 [vertexIndex] 핸들에 적용하고 저장 좌표로 변환한다.
     * 프라이버시 존은 [privacyRect] 로 사각형을 유지하고, 모션 존은 해당 점 하나만 바꾼다. 좌표가 같으면 무시한다.
     */
    fun moveVertex(zoneId: String, vertexIndex: Int, displayPoint: DetectionZonePoint) {
        val s = _state.value
        if (!s.canEdit) return
        val rotation = s.displayRotationDegrees
        // Clamping comes first, e.g. a drag to (1.2, -0.1) becomes (1.0, 0.0), and the no-change
        // check compares against this clamped point.
        val clamped = clampToUnitSquare(displayPoint)
        val zone = s.effectiveZones.firstOrNull { it.zoneId == zoneId } ?: return
        // vertexIndex indexes the editableDisplayPoints list; an index outside it returns with no
        // change.
        val currentDisplay = DetectionZoneCanvasView.editableDisplayPoints(zone, rotation)
        val before = currentDisplay.getOrNull(vertexIndex) ?: return
        if (before == clamped) return
        val nextDisplay = if (zone.isPrivacy) {
            // Privacy zones rebuild a 4-point rectangle from the 8 handles; a null result (wrong
            // handle count or zero-size rectangle) drops the move.
            privacyRect(vertexIndex, clamped, currentDisplay) ?: return
        } else {
            // Motion zones replace the entry at the same vertexIndex in displayPoints.
            DetectionZoneCanvasView.displayPoints(zone, rotation).toMutableList().also { it[vertexIndex] = clamped }
        }
        mutateDraft { zones ->
            zones.map {
                if (it.zoneId == zoneId) {
                    // Points are turned back into stored coordinates with the same rotation that
                    // was used to read them.
                    it.copy(points = nextDisplay.map { p -> DetectionZonesContract.transformPoint(p, rotation) })
                } else {
                    it
                }
            }
        }
    }

    /**
     * 존 전체 평행 이동 — 드래그 시작 표시좌표 [startDisplayPoints] 에 클램프된 [translation] 을 적용한다.
     * 결과가 현재 표시좌표와 같으면 무시한다.
     */
    fun moveZone(zoneId: String, startDisplayPoints: List<DetectionZonePoint>, translation: DetectionZonePoint) {
        val s = _state.value
        // An empty start list is rejected here, before it reaches translateClamped.
        if (!s.canEdit || startDisplayPoints.isEmpty()) return
        val rotation = s.displayRotationDegrees
        // The translation is applied to the drag-start points rather than to the zone's current
        // points, so each call places the zone from the start and repeated calls do not add up.
        val moved = translateClamped(startDisplayPoints, translation)
        val zone = s.effectiveZones.firstOrNull { it.zoneId == zoneId } ?: return
        if (DetectionZoneCanvasView.displayPoints(zone, rotation) == moved) return
        mutateDraft { zones ->
            zones.map {
                if (it.zoneId == zoneId) {
                    it.copy(points = moved.map { p -> DetectionZonesContract.transformPoint(p, rotation) })
                } else {
                    it
                }
            }
        }
    }

    /** 이벤트 타입 토글 — 알려진 타입만, 프라이버시 존은 제외. */
    fun toggleEventType(zoneId: String, eventType: String) {
        // Unknown event types are ignored for every zone, and privacy zones are left as they are.
        if (!_state.value.canEdit || eventType !in DetectionZonesContract.EVENT_TYPES) return
        mutateDraft { zones ->
            zones.map {
                if (it.zoneId != zoneId || it.isPrivacy) return@map it
                // Present types are removed and absent ones appended, e.g. types [a] toggled with
                // a become [], and toggled with b become [a, b].
                val next = if (eventType in it.eventTypes) it.eventTypes - eventType else it.eventTypes + eventType
                it.copy(eventTypes = next)
            }
        }
    }

    /** 현재 draft 의 모든 zone 을 한 번의 PUT 으로 저장한다. */
    fun save() {
        // Fire-and-forget wrapper; callers that must wait for the read-back call
        // saveAwaitingCompletion directly.
        viewModelScope.launch { saveAwaitingCompletion() }
    }

    /** 저장 PUT 후 감지 영역 read-back([loadZones])까지 기다린다. */
    suspend fun saveAwaitingCompletion() {
        val s = _state.value
        // canSave gates the whole call, and the payload and the first state write are built from
        // the snapshot s taken here.
        if (!s.canSave) return
        // Privacy zones are sent without event types, and motion zones are sent with theirs.
        val payload = s.effectiveZones.map { dz ->
            if (dz.isPrivacy) {
                DetectionZoneRequest.privacy(dz.zoneId, dz.enabled, dz.points)
            } else {
                DetectionZoneRequest.motion(dz.zoneId, dz.enabled, dz.points, dz.eventTypes)
            }
        }
        val request = DetectionZonesRequest(zones = payload)
        // writing marks the PUT as in flight; every branch below sets it back to false.
        _state.value = s.copy(saveFailure = null, writing = true)
        // On any failure the draft is kept, so the edits survive for another save, and only
        // saveFailure and writing change.
        when (val result = zonesRepository.putDetectionZones(deviceId, request)) {
            is DevicesResult.Success -> {
                // On acceptance the draft and selection are dropped, saveAccepted goes up by one,
                // and awaitingApply stays set until a read reports a non-pending status.
                _state.value = _state.value.copy(
                    loading = true,
                    writing = false,
                    draft = null,
                    selectedZoneId = null,
                    awaitingApply = true,
                    saveAccepted = _state.value.saveAccepted + 1,
                )
                // Read-back with isWriteRead = true: a failed read clears awaitingApply, and a
                // "pending" read keeps it.
                loadZones(isWriteRead = true)
            }

            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                saveFailure = result,
                writing = false,
            )

            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.value = _state.value.copy(
                saveFailure = result,
                writing = false,
            )
        }
    }

    /** draft 존 목록을 [mutate] 결과로 바꾼다. */
    private fun mutateDraft(mutate: (List<DraftZone>) -> List<DraftZone>) {
        // Edits always start from effectiveZones, so the first edit copies them into draft and
        // later edits build on that draft.
        _state.value = _state.value.copy(draft = mutate(_state.value.effectiveZones))
    }

    companion object {
        private const val TAG = "DetectionZonesViewModel"
        /**
         * addZone reads this as left, top, right, bottom in display coordinates.
         */
        val NEW_ZONE_DISPLAY_RECT = floatArrayOf(0.25f, 0.25f, 0.75f, 0.75f)

        /** 표시좌표를 [0,1] 범위로 클램프한다. */
        fun clampToUnitSquare(point: DetectionZonePoint) =
            DetectionZonePoint(point.x.coerceIn(0f, 1f), point.y.coerceIn(0f, 1f))

        /** 모든 점이 [0,1] 안에 남도록 이동량을 클램프해 평행 이동한다(도형 크기 보존). */
        fun translateClamped(points: List<DetectionZonePoint>, translation: DetectionZonePoint): List<DetectionZonePoint> {
            // Empty input is returned as is, because minOf and maxOf throw on an empty list.
            if (points.isEmpty()) return points
            // The allowed range keeps every point in [0,1]: with x from 0.2 to 0.9 the range is
            // [-0.2, 0.1], so a request of 0.3 becomes 0.1 and the right edge lands on 1.0.
            val dx = translation.x.coerceIn(-points.minOf { it.x }, 1f - points.maxOf { it.x })
            val dy = translation.y.coerceIn(-points.minOf { it.y }, 1f - points.maxOf { it.y })
            return points.map { DetectionZonePoint(it.x + dx, it.y + dy) }
        }

        /** 비어 있는 첫 `{type}_N`(N=1..9). 모두 쓰였으면 `{type}_10`. */
        fun nextZoneId(type: String, existing: Collection<String>): String {
            val used = existing.toSet()
            // 1 until 10 checks 1 through 9 only.
            for (n in 1 until 10) {
                val id = "${type}_$n"
                if (id !in used) return id
            }
            return "${type}_10"
        }

        /**
         * 8핸들 프라이버시 사각형 리사이즈. 짝수 핸들=꼭짓점(대각 반대편 핸들 고정), 홀수 핸들=변 중점(해당 변만 이동:
         * 1=위, 3=오른쪽, 5=아래, 7=왼쪽). 핸들이 8개가 아니거나 사각형이 뒤집히면 null.
         */
        fun privacyRect(handle: Int, point: DetectionZonePoint, handles: List<DetectionZonePoint>): List<DetectionZonePoint>? {
            if (handles.size != 8) return null
            // Handles are read in the order addZone builds them: index 0 is the top-left corner
            // and index 4 the bottom-right, and these give the starting left, top, right and
            // bottom.
            var l = handles[0].x; var t = handles[0].y; var r = handles[4].x; var btm = handles[4].y
            when (handle) {
                0, 2, 4, 6 -> {
                    // Corner drag: the corner four handles away stays fixed, e.g. handle 2 anchors
                    // on handle 6, and handle 6 anchors on handle 2.
                    val anchor = handles[(handle + 4) % 8]
                    return rectPoints(point, anchor)
                }
                // An edge drag moves one side, and rectPoints then reorders by min and max. With
                // top 0.2 and bottom 0.8, dragging handle 1 to y 0.9 gives a rectangle from 0.8 to
                // 0.9; null comes only when the side lands exactly on the opposite one.
                1 -> t = point.y
                3 -> r = point.x
                5 -> btm = point.y
                7 -> l = point.x
                else -> return null
            }
            return rectPoints(DetectionZonePoint(l, t), DetectionZonePoint(r, btm))
        }

        /** 두 대각 점 → 4점 사각형(TL·TR·BR·BL). 폭 또는 높이가 0 이하면 null. */
        fun rectPoints(start: DetectionZonePoint, current: DetectionZonePoint): List<DetectionZonePoint>? {
            // Either diagonal works: start (0.7, 0.2) with current (0.3, 0.6) gives left 0.3,
            // right 0.7, top 0.2 and bottom 0.6.
            val l = minOf(start.x, current.x); val r = maxOf(start.x, current.x)
            val t = minOf(start.y, current.y); val btm = maxOf(start.y, current.y)
            if (r <= l || btm <= t) return null
            return listOf(
                DetectionZonePoint(l, t), DetectionZonePoint(r, t),
                DetectionZonePoint(r, btm), DetectionZonePoint(l, btm),
            )
        }
    }
}
