package com.raltebex.app.ui.devices

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdPlaybackCommand
import com.raltebex.app.data.devices.SdTeardownLane
import com.raltebex.app.liveview.LiveViewConnection
import com.raltebex.app.liveview.LiveViewConnectionEvent
import com.raltebex.app.liveview.LiveViewSessionLimit
import com.raltebex.app.liveview.SdPlaybackOutcome
import com.raltebex.app.liveview.SdPlaybackSession
import com.raltebex.app.ui.common.PlaybackAudioMuteStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives playback of one SD clip.
 *
 * Dependencies — the session factory, the connection provider, the teardown lane and the elapsed-real-time
 * clock — are injected. The screen only binds the provider, calls [start], and renders the state.
 */
class SdPlaybackPlayerViewModel(
    savedStateHandle: SavedStateHandle,
    private val settingsRepository: DeviceSettingsRepository,
    /** The shared stop lane on which session teardowns run. */
    private val stopLane: SdTeardownLane,
    /**
     * Used to check whether the device declares `sd_playback_stop_terminal`; only then does [start] await
     * the pending teardown before starting the session.
     */
    private val devicesRepository: DevicesRepository,
    private val sessionFactory: (connectionProvider: () -> LiveViewConnection?, onLimit: (LiveViewSessionLimit) -> Unit) -> SdPlaybackSession,
    private val elapsedRealtime: () -> Long = { SystemClock.elapsedRealtime() },
    /** The player takes the stored mute on open and writes changes back into it. */
    private val audioMuteStore: PlaybackAudioMuteStore = PlaybackAudioMuteStore.InMemory(),
) : ViewModel() {

    // A missing argument throws here, so the view model cannot be built without a device and a
    // clip.
    val deviceId: String = checkNotNull(savedStateHandle[ARG_DEVICE_ID])
    val clipId: String = checkNotNull(savedStateHandle[ARG_CLIP_ID])

    private val _state = MutableStateFlow(
        SdPlaybackPlayerUiState(
            durationMs = savedStateHandle[ARG_DURATION_MS] ?: 0L,
            followsDevicePosition = savedStateHandle.get<String>(ARG_REQUESTED_STREAM) != null,
            requestedStream = savedStateHandle.get<String>(ARG_REQUESTED_STREAM),
            // The stream switch is offered only for a requested stream when the caller allows it.
            offersStreamSwitch = savedStateHandle.get<String>(ARG_REQUESTED_STREAM) != null &&
                savedStateHandle.get<Boolean>(ARG_OFFERS_STREAM_SWITCH) == true,
            isAudioMuted = audioMuteStore.isMuted,
        ),
    )
    val state: StateFlow<SdPlaybackPlayerUiState> = _state.asStateFlow()

    private var connectionProvider: (() -> LiveViewConnection?)? = null
    private var session: SdPlaybackSession? = null
    private var audioConnection: LiveViewConnection? = null
    private var startJob: Job? = null
    private var watchJob: Job? = null
    private var orientationJob: Job? = null

    fun toggleAudioMuted() {
        val muted = !_state.value.isAudioMuted
        _state.update { it.copy(isAudioMuted = muted) }
        audioMuteStore.isMuted = muted
        // With no connection lent yet, the mute is applied when the session lends one.
        audioConnection?.setRemoteAudioEnabled(!muted)
    }

    /**
     * @param provider Lends the app's streaming connection for the playback session; [start] does nothing
     *   until one is bound.
     */
    fun bindConnectionProvider(provider: () -> LiveViewConnection?) {
        this.connectionProvider = provider
    }

    /** Lends the connection, opens the playback handshake, and renders its outcome. */
    fun start() {
        // A second call while the start job runs or playback is live returns early, so two
        // sessions are never opened for one screen.
        if (startJob?.isActive == true || _state.value.phase == SdPlaybackPlayerPhase.PLAYING) return
        val provider = connectionProvider ?: return
        _state.update {
            it.copy(
                phase = SdPlaybackPlayerPhase.CONNECTING,
                isPaused = false,
                rate = SdPlaybackCommand.Rate.NORMAL,
                devicePositionMs = null,
                endOfStream = false,
                reportedStream = null,
                sessionDeadlineElapsedMs = null,
                apiFailure = null,
                dataChannelReason = null,
            )
        }
        loadOrientation()
        // The phase reset above keeps resumePositionMs, so a position saved when a session lapsed
        // carries into this restart. selectStream clears it first.
        val resumeAt = _state.value.resumePositionMs
        val next = sessionFactory(
            {
                provider()?.also {
                    audioConnection = it
                    it.setRemoteAudioEnabled(!_state.value.isAudioMuted)
                }
            },
        ) { limit -> onSessionLimit(limit) }
        // Device reports are only followed when a stream was requested. Otherwise devicePositionMs
        // stays null.
        if (_state.value.followsDevicePosition) {
            next.onPlaybackReport = { event -> onPlaybackReport(event) }
        }
        // The session is stored before the launch so that a stop() during the teardown wait or the
        // handshake still hands it to the stop lane.
        session?.let { stopLane.launch(deviceId) { it.stop() } }
        session = next
        startJob = viewModelScope.launch {
            // The previous teardown is awaited only when the device declares a terminal stop.
            stopLane.pending(deviceId)?.let { if (declaresTerminalStop()) it.join() }
            // The requested stream is read after the wait, so it is the value current when the
            // handshake begins.
            val outcome = next.start(deviceId, clipId, resumeAt, _state.value.requestedStream)
            when (outcome) {
                is SdPlaybackOutcome.Playing -> {
                    _state.update { it.copy(phase = SdPlaybackPlayerPhase.PLAYING) }
                    // The watch job is a sibling of startJob, not its child, so cancelling
                    // startJob leaves it running. stop() cancels it on its own.
                    watchJob = viewModelScope.launch { render(next.watch()) }
                }
                is SdPlaybackOutcome.Failed -> {
                    render(outcome)
                }
            }
        }
    }

    fun togglePlayPause() {
        val current = _state.value
        if (!current.canControl) return
        if (current.endOfStream) {
            // At end of stream, replay by seeking back to the start.
            session?.send(SdPlaybackCommand.seek(0L, current.rate))
            _state.update {
                it.copy(isPaused = false, seekTargetMs = 0L, devicePositionMs = null, endOfStream = false)
            }
            return
        }
        val paused = !current.isPaused
        val command = if (paused) SdPlaybackCommand.pause() else SdPlaybackCommand.play(current.rate)
        session?.send(command)
        _state.update { it.copy(isPaused = paused) }
    }

    fun setRate(rate: SdPlaybackCommand.Rate) {
        val current = _state.value
        // Choosing the same rate does nothing. A new rate also ends a pause.
        if (!current.canControl || rate == current.rate) return
        // A new rate goes out as a play command rather than a stop-and-reopen.
        session?.send(SdPlaybackCommand.play(rate))
        _state.update { it.copy(isPaused = false, rate = rate) }
    }

    fun seekTo(offsetMs: Long) {
        val current = _state.value
        // A missing duration argument defaults to 0, which disables seeking. Example with 60000:
        // 75000 becomes 60000, and -500 becomes 0.
        if (!current.canControl || current.durationMs <= 0L) return
        val target = offsetMs.coerceIn(0L, current.durationMs)
        session?.send(SdPlaybackCommand.seek(target, current.rate))
        // Optimistic readout follows the scrubber until the device reports a position again.
        _state.update {
            it.copy(isPaused = false, seekTargetMs = target, devicePositionMs = null, endOfStream = false)
        }
    }

    fun selectStream(stream: String) {
        val current = _state.value
        if (!current.offersStreamSwitch || stream == current.requestedStream) return
        // The stream is switched by stopping the session and reopening it with the new stream.
        stop()
        _state.update {
            it.copy(
                isPaused = false,
                seekTargetMs = 0L,
                devicePositionMs = null,
                endOfStream = false,
                requestedStream = stream,
                reportedStream = null,
                resumePositionMs = null,
            )
        }
        start()
    }

    /**
     * Stops the session without touching the lent connection. The teardown runs on the shared stop lane.
     */
    fun stop() {
        watchJob?.cancel()
        orientationJob?.cancel()
        val active = session
        // The field is cleared before the teardown is queued, so a later stop() or data-channel
        // failure cannot queue a second stop for the same session.
        session = null
        active?.let { stopLane.launch(deviceId) { it.stop() } }
        startJob?.cancel()
        // The phase is reset only when a session existed, so FAILED or SESSION_ENDED survive a
        // stop() with nothing open.
        if (active != null) _state.update { it.copy(phase = SdPlaybackPlayerPhase.IDLE) }
    }

    /**
     * Whether the device declares the `sd_playback_stop_terminal` capability. A failed lookup counts as not
     * declared.
     */
    private suspend fun declaresTerminalStop(): Boolean {
        val result = devicesRepository.getDevice(deviceId)
        return result is DevicesResult.Success &&
            DeviceCapabilities.parse(result.data.capabilities).contains("sd_playback_stop_terminal")
    }

    override fun onCleared() {
        stop()
        super.onCleared()
    }

    private fun loadOrientation() {
        orientationJob?.cancel()
        orientationJob = viewModelScope.launch {
            val orientation = settingsRepository.getVideoOrientation(deviceId)
            if (orientation is DevicesResult.Success) {
                _state.update { it.copy(orientation = orientation.data) }
            }
        }
    }

    private fun onSessionLimit(limit: LiveViewSessionLimit) {
        if (limit.isLapsed) {
            // Keep the last position so a restart resumes from it; a position already adopted from
            // playback reports takes precedence over the one carried by the limit.
            _state.update {
                // Example: device reported 42000 and the limit carries 40000; the restart resumes
                // at 42000.
                val resumePositionMs = if (it.followsDevicePosition && it.devicePositionMs != null) {
                    it.devicePositionMs
                } else {
                    limit.positionMs?.toLong()
                }
                it.copy(resumePositionMs = resumePositionMs)
            }
            // stop() sets IDLE, so SESSION_ENDED must be written after it or the screen would show
            // idle.
            stop()
            _state.update { it.copy(phase = SdPlaybackPlayerPhase.SESSION_ENDED) }
        } else {
            // The deadline is fixed against the injected clock at the moment this limit arrives.
            val deadline = limit.deadlineElapsedRealtimeMs(elapsedRealtime())
            _state.update { it.copy(sessionDeadlineElapsedMs = deadline) }
        }
    }

    /**
     * Adopts device position, end-of-stream and stream reports for the opened clip. Reports for other clips
     * and unrelated event kinds are ignored.
     */
    private fun onPlaybackReport(event: LiveViewConnectionEvent) {
        when (event) {
            is LiveViewConnectionEvent.PlaybackPosition -> {
                if (event.clipId == clipId) _state.update { it.copy(devicePositionMs = event.positionMs) }
            }
            is LiveViewConnectionEvent.PlaybackEndOfStream -> {
                if (event.clipId == clipId) {
                    _state.update { it.copy(devicePositionMs = event.positionMs, endOfStream = true) }
                }
            }
            // Record the stream the device reports for the session.
            is LiveViewConnectionEvent.PlaybackSessionStream -> {
                if (event.clipId == clipId) _state.update { it.copy(reportedStream = event.stream) }
            }
            else -> Unit
        }
    }

    private fun render(outcome: SdPlaybackOutcome) {
        when (outcome) {
            is SdPlaybackOutcome.Failed -> {
                _state.update {
                    it.copy(
                        phase = SdPlaybackPlayerPhase.FAILED,
                        apiFailure = outcome.apiFailure,
                        dataChannelReason = outcome.dataChannelReason,
                    )
                }
                // A data channel failure still stops the session on the shared stop lane.
                if (outcome.dataChannelReason != null) {
                    // Failures carrying only an apiFailure keep the session referenced, and stop()
                    // tears it down later.
                    val active = session
                    session = null
                    active?.let { stopLane.launch(deviceId) { it.stop() } }
                }
            }
            // Playing is adopted by start().
            is SdPlaybackOutcome.Playing -> Unit
        }
    }

    companion object {
        const val ARG_DEVICE_ID = "device_id"
        const val ARG_CLIP_ID = "clip_id"
        const val ARG_DURATION_MS = "duration_ms"
        const val ARG_REQUESTED_STREAM = "requested_stream"

        /** Whether the clip offers a stream switch. */
        const val ARG_OFFERS_STREAM_SWITCH = "offers_stream_switch"

        const val ARG_START_TS = "start_ts"

        const val ARG_IN_PROGRESS = "in_progress"
    }
}
