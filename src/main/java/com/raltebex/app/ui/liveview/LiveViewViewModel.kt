package com.raltebex.app.ui.liveview

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.media.LiveRecordingController
import com.raltebex.app.data.media.LiveRecordingLibrary
import com.raltebex.app.data.media.LiveSnapshotFileName
import com.raltebex.app.data.media.LiveSnapshotLibrarySaver
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome
import com.raltebex.app.liveview.LiveTalkSignal
import com.raltebex.app.liveview.LiveViewConnection
import com.raltebex.app.liveview.LiveViewEntry
import com.raltebex.app.liveview.LiveViewFailure
import com.raltebex.app.liveview.LiveViewOutcome
import com.raltebex.app.liveview.LiveViewPrewarm
import com.raltebex.app.liveview.LiveViewSession
import com.raltebex.app.liveview.LiveViewSessionLimit
import com.raltebex.app.ui.common.LiveAudioMuteStore
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the live-view session lifecycle for the viewer screen: [start] stands a
 * session up from WAITING and surfaces its start/watch failure, [stop] is the
 * idempotent leave-screen teardown. Also drives talkback, snapshots, recording,
 * the live-audio mute and the orientation hint.
 *
 * The telemetry labels are seeded from the optional navigation hints
 * ([ARG_BATTERY_PERCENT] / [ARG_RSSI_DBM] / [ARG_NETWORK] /
 * [ARG_CONNECTION_LABEL]) and refreshed from [devicesRepository] after media
 * reconnects.
 */
class LiveViewViewModel(
    savedStateHandle: SavedStateHandle,
    private val settingsRepository: DeviceSettingsRepository,
    private val sessionFactory: (
        LiveViewPrewarm?,
        LiveViewConnection,
        (LiveViewEntry) -> Unit,
        (LiveViewSessionLimit) -> Unit,
        () -> Unit,
        () -> Unit,
        () -> Unit,
    ) -> LiveViewSession,
    private val wait: suspend (Long) -> Unit = { delay(it) },
    private val elapsedRealtime: () -> Long = { SystemClock.elapsedRealtime() },
    // Snapshots fail closed while this is null; it can also be bound later via [bindSnapshot].
    private var snapshotSaver: LiveSnapshotLibrarySaver? = null,
    internal val snapshotClock: () -> Instant = { Instant.now() },
    internal val snapshotZone: () -> ZoneId = {
        CameraTimeZone.resolve(savedStateHandle[ARG_TIMEZONE_IANA])
    },
    // When null, the telemetry refresh after a media reconnect is skipped.
    private val devicesRepository: DevicesRepository? = null,
    private val exitScope: CoroutineScope? = null,
    private val audioMuteStore: LiveAudioMuteStore = LiveAudioMuteStore.InMemory(),
) : ViewModel() {

    private var session: LiveViewSession? = null
    // Teardown of the previous session; a restart waits for it before opening a new one.
    private var closingJob: Job? = null
    private var watchJob: Job? = null
    private var startJob: Job? = null
    private var recordingController: LiveRecordingController? = null
    private var recordingSaver: LiveSnapshotLibrarySaver? = null
    private var segmentJob: Job? = null
    private var orientationJob: Job? = null
    private var orientationPreparedForViewer = false
    private var microphone: MicrophonePermission? = null
    private var connection: LiveViewConnection? = null
    private var connectionProvider: ((LiveViewPrewarm?) -> LiveViewConnection?)? = null
    private var talkSignalSent = false
    // Finger-held press intent; asynchronous permission work checks it before
    // opening the uplink, so a release during that work is honoured.
    private var isTalkPressed = false
    private var snapshotJpegSource: LiveSnapshotJpegSource? = null
    private var snapshotPreviewDismissJob: Job? = null

    // Throws IllegalStateException when the route carries no device id.
    val deviceId: String = checkNotNull(savedStateHandle[ARG_DEVICE_ID])

    private val _state = MutableStateFlow(
        LiveViewUiState(
            connectionLabel = savedStateHandle[ARG_CONNECTION_LABEL],
            batteryPercent = savedStateHandle[ARG_BATTERY_PERCENT],
            rssiDbm = savedStateHandle[ARG_RSSI_DBM],
            network = savedStateHandle[ARG_NETWORK],
            isAudioMuted = audioMuteStore.isMuted(),
        ),
    )
    val state: StateFlow<LiveViewUiState> = _state.asStateFlow()

    fun bindConnectionProvider(provider: (LiveViewPrewarm?) -> LiveViewConnection?) {
        connectionProvider = provider
    }

    fun bindMicrophonePermission(permission: MicrophonePermission?) {
        microphone = permission
    }

    /** Wires the JPEG source and the library saver used by [takeSnapshot]. */
    fun bindSnapshot(source: LiveSnapshotJpegSource, saver: LiveSnapshotLibrarySaver) {
        snapshotJpegSource = source
        snapshotSaver = saver
    }

    fun bindRecording(controller: LiveRecordingController, saver: LiveSnapshotLibrarySaver) {
        recordingController = controller
        recordingSaver = saver
    }

    fun startRecording() {
        if (_state.value.isRecording) return
        _state.update { it.copy(recordingNotice = null) }
        // A null controller counts as a failed start and produces the failure notice.
        if (recordingController?.start() != true) {
            publishRecordingOutcome(LiveRecordingSaveOutcome.SaveFailed)
            return
        }
        _state.update { it.copy(recordingStartedElapsedMs = elapsedRealtime()) }
    }

    fun stopRecording() {
        val controller = recordingController ?: return
        if (!_state.value.isRecording) return
        // Cleared before the asynchronous finish so the UI leaves recording state at once.
        _state.update { it.copy(recordingStartedElapsedMs = null) }
        (exitScope ?: viewModelScope).launch {
            val completed = controller.finish()
            if (completed == null) {
                publishRecordingOutcome(LiveRecordingSaveOutcome.SaveFailed)
                return@launch
            }
            val saved = LiveRecordingLibrary.save(recordingSaver, completed)
            // The completed recording is discarded after the save attempt, whatever the outcome.
            controller.discard(completed)
            publishRecordingOutcome(
                when (saved) {
                    LiveSnapshotSaveOutcome.Saved -> LiveRecordingSaveOutcome.Saved
                    LiveSnapshotSaveOutcome.SaveFailed -> LiveRecordingSaveOutcome.SaveFailed
                    LiveSnapshotSaveOutcome.LibraryDenied -> LiveRecordingSaveOutcome.LibraryDenied
                },
            )
        }
    }

    fun toggleRecording() {
        if (_state.value.isRecording) stopRecording() else startRecording()
    }

    private fun publishRecordingOutcome(outcome: LiveRecordingSaveOutcome) {
        _state.update { it.copy(recordingNotice = LiveRecordingSaveNotice.of(outcome)) }
    }

    /**
     * Requests the next JPEG frame from the bound source and saves it to the
     * library under a camera-local timestamped file name. Fails closed when no
     * source or saver is bound, or when no frame is delivered.
     */
    fun takeSnapshot() {
        // A new snapshot hides the previous thumbnail and clears any previous notice or outcome.
        clearSnapshotPreview()
        _state.update { it.copy(snapshotNotice = null, snapshotHaptic = null) }
        val resolvedSource = snapshotJpegSource
        val saver = snapshotSaver
        if (resolvedSource == null || saver == null) {
            publishSnapshotOutcome(LiveSnapshotSaveOutcome.SaveFailed, jpeg = null)
            return
        }
        resolvedSource.requestJpeg { jpeg ->
            viewModelScope.launch {
                if (jpeg == null) {
                    publishSnapshotOutcome(LiveSnapshotSaveOutcome.SaveFailed, jpeg = null)
                    return@launch
                }
                // The timestamp is taken when the frame arrives, not when it was requested.
                val timestamp = snapshotClock()
                val fileName = LiveSnapshotFileName.of(timestamp, snapshotZone())
                val outcome = saver.save(jpeg, fileName)
                publishSnapshotOutcome(outcome, jpeg)
            }
        }
    }

    internal fun publishSnapshotOutcome(outcome: LiveSnapshotSaveOutcome, jpeg: ByteArray?) {
        // A Saved outcome with no bytes falls through to the text notice.
        if (outcome == LiveSnapshotSaveOutcome.Saved && jpeg != null) {
            _state.update { it.copy(snapshotPreview = jpeg, snapshotHaptic = outcome) }
            startSnapshotPreviewDismissClock()
        } else {
            // No thumbnail to show, only the text notice.
            _state.update {
                it.copy(
                    snapshotNotice = LiveSnapshotSaveNotice.of(outcome),
                    snapshotHaptic = outcome,
                )
            }
        }
    }

    private fun startSnapshotPreviewDismissClock() {
        // Each saved snapshot restarts the 3 s preview, so the latest one always gets the full
        // time.
        snapshotPreviewDismissJob?.cancel()
        snapshotPreviewDismissJob = viewModelScope.launch {
            // Uses delay directly rather than the injected wait.
            delay(SNAPSHOT_PREVIEW_MS)
            clearSnapshotPreview()
        }
    }

    private fun clearSnapshotPreview() {
        // When called from the dismiss job itself, the cancel is harmless because nothing suspends
        // after it.
        snapshotPreviewDismissJob?.cancel()
        snapshotPreviewDismissJob = null
        _state.update { it.copy(snapshotPreview = null) }
    }

    // Clears the snapshot outcome once its haptic cue has played.
    fun snapshotHapticPlayed() {
        _state.update { it.copy(snapshotHaptic = null) }
    }

    /**
     * User-initiated live-audio mute/unmute: recorded in the store, then applied
     * to the connection immediately if one is bound.
     */
    fun toggleAudioMuted() {
        // Updates the state first and then the store. With no connection bound, start() applies
        // the value later.
        val newMuted = !_state.value.isAudioMuted
        _state.update { it.copy(isAudioMuted = newMuted) }
        audioMuteStore.setMuted(newMuted)
        connection?.setRemoteAudioEnabled(!newMuted)
    }

    /**
     * Starts the live-view session. While a session is already starting or
     * playing this does nothing except abandon the given [prewarm]; an existing
     * session is torn down first and the new one waits for that teardown.
     */
    fun start(prewarm: LiveViewPrewarm? = null) {
        // Only one start at a time. A prewarm handed in here would otherwise never be consumed, so
        // it is abandoned.
        if (startJob?.isActive == true || _state.value.phase == LiveViewPhase.PLAYING) {
            prewarm?.abandon()
            return
        }
        val priorClosing = if (session != null) {
            stop()
            // Read after stop() so this is the closing job stop() just launched, which the new
            // session joins before starting.
            closingJob
        } else {
            null
        }
        // A missing provider and a provider returning null both end in UNSUPPORTED, abandoning any
        // prewarm.
        val nextConnection = connectionProvider?.invoke(prewarm)
        if (nextConnection == null) {
            prewarm?.abandon()
            _state.update { it.copy(phase = LiveViewPhase.UNSUPPORTED) }
            return
        }
        _state.update {
            it.copy(
                phase = LiveViewPhase.WAITING,
                entry = null,
                pastSegmentPoint = false,
                failure = null,
                apiFailure = null,
                terminalStatus = null,
                failReason = null,
                talkbackBusy = false,
                mediaDisconnected = false,
                everPlayed = false,
                talkState = LiveTalkState.IDLE,
                sessionDeadlineElapsedMs = null,
            )
        }
        isTalkPressed = false
        talkSignalSent = false
        connection = nextConnection
        // Applies the stored mute choice before the session starts, so audio never plays briefly
        // while muted.
        nextConnection.setRemoteAudioEnabled(!_state.value.isAudioMuted)
        startSegmentClock()
        prepareOrientation()
        val nextSession = sessionFactory(
            prewarm,
            nextConnection,
            { entry -> onEntry(entry) },
            { limit -> onSessionLimit(limit) },
            { onTalkbackBusy() },
            { onMediaDisconnected() },
            { onMediaConnected() },
        )
        session = nextSession
        startJob = viewModelScope.launch {
            // The previous session must finish closing before the new one starts against the
            // device. With no prior session this is null and nothing waits.
            priorClosing?.join()
            val outcome = nextSession.start(deviceId)
            when (outcome) {
                is LiveViewOutcome.Watching -> {
                    // The segment countdown only matters before playback, so it is cancelled once
                    // watching starts.
                    segmentJob?.cancel()
                    _state.update { it.copy(phase = LiveViewPhase.PLAYING, everPlayed = true) }
                    // Keep observing the session for a later failure or termination.
                    watchJob = viewModelScope.launch { renderFailure(nextSession.watch()) }
                }
                is LiveViewOutcome.Failed -> {
                    // Only clear the field if a replacement session hasn't taken it.
                    if (session === nextSession) {
                        session = null
                    }
                    renderFailure(outcome)
                }
            }
        }
    }

    /**
     * Idempotent leave-screen teardown. Cancels the running jobs, drops the
     * connection and stops the session once; safe to call without [start].
     */
    fun stop() {
        // Recording is stopped before the connection and session are dropped. Its finish and save
        // run in a launched coroutine.
        stopRecording()
        startJob?.cancel()
        watchJob?.cancel()
        segmentJob?.cancel()
        orientationJob?.cancel()
        // Reset so the next start() reloads the orientation hint.
        orientationPreparedForViewer = false
        isTalkPressed = false
        talkSignalSent = false
        connection = null
        _state.update { it.copy(talkState = LiveTalkState.IDLE) }
        session?.let {
            session = null
            // The closing job is kept so a following start() can wait for it.
            val closeScope = exitScope ?: viewModelScope
            // UNDISPATCHED runs it.stop() in the calling frame up to its first suspension, so
            // teardown has begun before stop() returns. When exitScope is given, the close runs
            // there instead of being tied to viewModelScope's cancellation.
            closingJob = closeScope.launch(start = CoroutineStart.UNDISPATCHED) {
                it.stop()
            }
            // Only when a session existed does the phase become FAILED with SESSION_ENDED. A
            // stop() with no session leaves the phase as it was.
            _state.update {
                it.copy(
                    phase = LiveViewPhase.FAILED,
                    entry = null,
                    pastSegmentPoint = false,
                    failure = LiveViewFailure.SESSION_ENDED,
                    terminalStatus = null,
                    failReason = null,
                    sessionDeadlineElapsedMs = null,
                )
            }
        }
    }

    override fun onCleared() {
        stop()
        super.onCleared()
    }

    /**
     * Press-and-hold talk. Only while playing; resolves the microphone permission
     * first and requests it when undetermined.
     */
    fun beginTalk() {
        if (_state.value.phase != LiveViewPhase.PLAYING) return
        // Set before the permission check so a release during an asynchronous request is seen by
        // applyPressedTalkState().
        isTalkPressed = true
        // A fresh press clears the busy flag set by onTalkbackBusy().
        _state.update { it.copy(talkbackBusy = false) }
        val permission = microphone
        // With no permission bound, talk is treated as denied.
        if (permission == null) {
            _state.update { it.copy(talkState = LiveTalkState.DENIED) }
            return
        }
        when (permission.status()) {
            MicrophoneAuthorization.GRANTED -> applyPressedTalkState()
            MicrophoneAuthorization.DENIED, null -> _state.update {
                it.copy(talkState = LiveTalkState.DENIED)
            }
            MicrophoneAuthorization.UNDETERMINED -> {
                _state.update { it.copy(talkState = LiveTalkState.REQUESTING) }
                viewModelScope.launch {
                    // The prompt suspends here. The finger may lift or playback may end before it
                    // returns.
                    if (!permission.request()) {
                        _state.update { it.copy(talkState = LiveTalkState.DENIED) }
                        return@launch
                    }
                    if (_state.value.phase != LiveViewPhase.PLAYING) {
                        // Playback ended while the prompt was open: keep the uplink closed.
                        connection?.setTalkUplinkActive(false)
                        _state.update { it.copy(talkState = LiveTalkState.READY) }
                        return@launch
                    }
                    applyPressedTalkState()
                }
            }
        }
    }

    fun endTalk() {
        isTalkPressed = false
        connection?.setTalkUplinkActive(false)
        // RELEASED is sent only after a PRESSED went out, so the device always sees them in pairs.
        if (talkSignalSent) {
            connection?.sendDataChannelMessage(LiveTalkSignal.RELEASED.toBytes())
        }
        talkSignalSent = false
        _state.update {
            // Only TALKING falls back to READY. DENIED and REQUESTING are left for the UI to show.
            if (it.talkState == LiveTalkState.TALKING) {
                it.copy(talkState = LiveTalkState.READY)
            } else {
                it
            }
        }
    }

    private fun onTalkbackBusy() {
        _state.update { it.copy(talkbackBusy = true) }
        connection?.setTalkUplinkActive(false)
    }

    /** Media has dropped; marks the state so the telemetry labels read as stale. */
    private fun onMediaDisconnected() {
        _state.update { it.copy(mediaDisconnected = true) }
    }

    /**
     * Media has come back. Clears the stale flag and, if it was set, refreshes the
     * telemetry labels.
     */
    private fun onMediaConnected() {
        // Read before clearing, so only a real disconnect-then-reconnect triggers the reread.
        val wasDisconnected = _state.value.mediaDisconnected
        _state.update { it.copy(mediaDisconnected = false) }
        if (wasDisconnected) {
            rereadDeviceDetail()
        }
    }

    /**
     * Reads the device once and refreshes the telemetry labels in place, keeping
     * the existing labels if the read fails.
     */
    private fun rereadDeviceDetail() {
        val repository = devicesRepository ?: return
        viewModelScope.launch {
            val result = repository.getDevice(deviceId)
            if (result is DevicesResult.Success) {
                val detail = result.data
                val telemetry = detail.telemetry
                _state.update {
                    // On success with null telemetry, the battery, RSSI and network labels become
                    // null rather than keeping their old values.
                    it.copy(
                        connectionLabel = detail.connectionLabel,
                        batteryPercent = telemetry?.batteryPercent,
                        rssiDbm = telemetry?.rssiDbm,
                        network = telemetry?.network,
                    )
                }
            }
        }
    }

    private fun applyPressedTalkState() {
        // The finger may have been released while the permission was resolved.
        if (!isTalkPressed) {
            connection?.setTalkUplinkActive(false)
            _state.update { it.copy(talkState = LiveTalkState.READY) }
            return
        }
        // PRESSED goes out before the uplink opens. If it cannot be sent, the uplink is never
        // opened and the state drops to READY.
        val signalSent = connection?.sendDataChannelMessage(LiveTalkSignal.PRESSED.toBytes())
            ?: false
        if (connection == null || !signalSent) {
            _state.update { it.copy(talkState = LiveTalkState.READY) }
            return
        }
        // Set before opening the uplink so endTalk() sends RELEASED even if opening the uplink
        // fails.
        talkSignalSent = true
        val enabled = connection?.setTalkUplinkActive(true) ?: false
        _state.update {
            it.copy(talkState = if (enabled) LiveTalkState.TALKING else LiveTalkState.READY)
        }
    }

    private fun isPastDeviceDeclaredSessionLimit(snapshot: LiveViewUiState): Boolean {
        val deadline = snapshot.sessionDeadlineElapsedMs ?: return false
        // Inclusive: with a deadline of 1_000_000 ms, a clock reading of 1_000_000 already counts
        // as past the limit.
        return elapsedRealtime() >= deadline
    }

    private fun onSessionLimit(limit: LiveViewSessionLimit) {
        // A limit that has already lapsed ends the session at once and stores no deadline.
        if (limit.isLapsed) {
            stop()
            return
        }
        // Convert the device's deadline to this monotonic clock.
        val converted = limit.deadlineElapsedRealtimeMs(elapsedRealtime())
        _state.update {
            it.copy(sessionDeadlineElapsedMs = converted)
        }
    }

    /** Loads the video orientation hint once per viewer session. */
    fun prepareOrientation() {
        // Guarded per viewer session. stop() clears the guard.
        if (orientationPreparedForViewer) return
        orientationPreparedForViewer = true
        _state.update { it.copy(orientation = null, rotationResolved = false) }
        loadOrientation()
    }

    private fun loadOrientation() {
        orientationJob = viewModelScope.launch {
            // Either result marks the orientation as loaded; only success supplies one.
            val result = settingsRepository.getVideoOrientation(deviceId)
            // A failed read still marks loading as done, with orientation left null.
            if (result is DevicesResult.Success) {
                _state.update {
                    it.copy(rotationResolved = true, orientation = result.data)
                }
            } else {
                _state.update {
                    it.copy(rotationResolved = true)
                }
            }
        }
    }

    private fun onEntry(entry: LiveViewEntry) {
        // First entry wins; later entries are ignored.
        _state.update { current ->
            if (current.entry == null) current.copy(entry = entry) else current
        }
    }

    /**
     * Arms the 15 s segment countdown and flags the time-up once it elapses.
     * Cancels a prior clock first.
     */
    private fun startSegmentClock() {
        segmentJob?.cancel()
        segmentJob = viewModelScope.launch {
            // 15_000 ms is 15 s. Goes through the injected wait. The flag is only set if the clock
            // is not cancelled first by Watching, a failure, stop() or a restart.
            wait(15_000L)
            _state.update { it.copy(pastSegmentPoint = true) }
        }
    }

    private fun renderFailure(outcome: LiveViewOutcome) {
        // Cancelled for every outcome, including Watching.
        segmentJob?.cancel()
        // A Watching result from watch() changes nothing beyond cancelling the segment clock.
        val failed = outcome as? LiveViewOutcome.Failed ?: return
        val current = _state.value
        // A no-answer after the session already ended keeps the ended state.
        if (
            failed.category == LiveViewFailure.NO_ANSWER &&
            current.phase == LiveViewPhase.FAILED &&
            current.failure == LiveViewFailure.SESSION_ENDED
        ) {
            return
        }
        // A no-answer past the device-declared limit is reported as an ended session.
        if (
            failed.category == LiveViewFailure.NO_ANSWER &&
            current.phase == LiveViewPhase.PLAYING &&
            isPastDeviceDeclaredSessionLimit(current)
        ) {
            // stop() only writes SESSION_ENDED when a session is still held. The explicit update
            // below sets it in every case and also clears apiFailure.
            stop()
            _state.update {
                it.copy(
                    phase = LiveViewPhase.FAILED,
                    entry = null,
                    pastSegmentPoint = false,
                    failure = LiveViewFailure.SESSION_ENDED,
                    apiFailure = null,
                    terminalStatus = null,
                    failReason = null,
                    sessionDeadlineElapsedMs = null,
                )
            }
            return
        }
        // Unlike the ended-session paths, entry and pastSegmentPoint are left as they were.
        _state.update {
            it.copy(
                phase = LiveViewPhase.FAILED,
                failure = failed.category,
                apiFailure = failed.apiFailure,
                terminalStatus = failed.terminalStatus,
                failReason = failed.failReason,
            )
        }
    }

    companion object {
        /** Route argument: the device whose live view the ViewModel drives. */
        const val ARG_DEVICE_ID: String = "device_id"

        /** IANA time-zone id navigation hint; [LiveViewViewModel.snapshotZone]
         *  resolves it through [CameraTimeZone] for the snapshot file name. */
        const val ARG_TIMEZONE_IANA: String = "timezone_iana"

        /** Navigation hint: last-known battery percent. */
        const val ARG_BATTERY_PERCENT: String = "battery_percent"

        /** Navigation hint: last-known RSSI in dBm. */
        const val ARG_RSSI_DBM: String = "rssi_dbm"

        /** Navigation hint: network technology. */
        const val ARG_NETWORK: String = "network"

        /** Navigation hint: the device's connection label. */
        const val ARG_CONNECTION_LABEL: String = "connection_label"

        /**
         * 3 s display time for the snapshot thumbnail.
         */
        const val SNAPSHOT_PREVIEW_MS: Long = 3_000L
    }
}
