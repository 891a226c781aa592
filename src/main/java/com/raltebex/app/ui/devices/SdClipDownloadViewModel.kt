package com.raltebex.app.ui.devices

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdClipBytesDownloader
import com.raltebex.app.data.devices.SdClipDownloadContract
import com.raltebex.app.data.devices.SdClipDownloadRepository
import com.raltebex.app.data.devices.SdClipDownloadState
import com.raltebex.app.data.devices.SdClipDownloadStreamChoice
import com.raltebex.app.data.devices.SdClipDownloadTarget
import com.raltebex.app.data.devices.SdClipRotationWriter
import com.raltebex.app.data.devices.SdTeardownLane
import com.raltebex.app.data.media.VideoCacheStore
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Drives the on-demand SD clip request → poll → download → cache lifecycle
 * for one device's clip player.
 *
 * [startDownload] issues a request; [openClip] first probes the video cache
 * and the current download state and only requests when the poll reports no
 * live command; [resume] only polls. An accepted command is cancelled on
 * [leavePage] or on a target switch only when the device's capabilities
 * declare it (`SdClipDownloadContract.deviceAllowsCancel`).
 */
class SdClipDownloadViewModel(
    private val deviceId: String,
    private val repository: SdClipDownloadRepository,
    private val cancelLane: SdTeardownLane,
    private val downloader: SdClipBytesDownloader,
    private val settingsRepository: DeviceSettingsRepository,
    private val devicesRepository: DevicesRepository,
    private val cacheDir: File,
    private val videoCache: VideoCacheStore,
    private val wait: suspend (Long) -> Unit = { delay(it) },
    private val rotationWriter: suspend (File, Float) -> File? = SdClipRotationWriter::applyingRotation,
    /** Clip start timestamp; part of the video cache key. */
    private val startTs: String = "",
) : ViewModel() {

    private val _state = MutableStateFlow(SdClipDownloadUiState())
    val state: StateFlow<SdClipDownloadUiState> = _state.asStateFlow()

    /** Whether downloaded bytes may be stored in the video cache. */
    var isCacheable: Boolean = true

    private val _streamSelection = MutableStateFlow(SdClipStreamSelection())
    val streamSelection: StateFlow<SdClipStreamSelection> = _streamSelection.asStateFlow()

    private val _pageTitle = MutableStateFlow<SdPlayerPageTitle?>(null)

    /** Page title built from the device details; null until fetched. */
    val pageTitle: StateFlow<SdPlayerPageTitle?> = _pageTitle.asStateFlow()

    private var pollJob: Job? = null

    /** Rotation applied at download time; folded into the cache key. */
    private var rotationDegrees: Float = 0f

    /**
     * Target and command id of the request this screen issued and had
     * accepted, kept so the command can be cancelled on leave or switch.
     */
    private var ownPending: Pair<SdClipDownloadTarget, String>? = null

    /** Set by [leavePage]; later accepts are settled at once by [settleOwnCommand]. */
    @Volatile
    private var hasLeftPage: Boolean = false

    /** Whether the device declared `cancel` when the page was left. */
    @Volatile
    private var leftDeclaringCancel: Boolean = false

    /**
     * Whether the device declared `cancel` when the current download was
     * abandoned for another target.
     */
    @Volatile
    private var switchedDeclaringCancel: Boolean = false

    private var orientationJob: Job? = null

    /**
     * Loads the device's video orientation once; the resulting rotation is
     * folded into the cache key.
     */
    private fun loadOrientation() {
        // Runs at most once per ViewModel. A failed load is not retried, since the job stays set
        // and the rotation stays 0.
        if (orientationJob != null) return
        orientationJob = viewModelScope.launch {
            when (val result = settingsRepository.getVideoOrientation(deviceId)) {
                is DevicesResult.Success ->
                    rotationDegrees = DeviceSettingsContract.playerRotationDegrees(result.data)
                // Unknown orientation stays unrotated.
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> Unit
            }
        }
    }

    /**
     * Reads the device's advertised capabilities and title data from
     * [DevicesRepository.getDevice]. A failed fetch resolves the capabilities
     * to the empty set.
     */
    fun loadCapabilities() {
        viewModelScope.launch {
            // Any non-success result yields a null detail, so capabilities become the empty set
            // and the title is built from nulls.
            val detail = (devicesRepository.getDevice(deviceId) as? DevicesResult.Success)?.data
            _streamSelection.value = _streamSelection.value.copy(
                capabilities = detail?.let { DeviceCapabilities.parse(it.capabilities) } ?: emptySet(),
            )
            _pageTitle.value = SdPlayerPageTitle.from(detail?.displayName, detail?.timezoneIana)
        }
    }

    /** Sets the stream selection's capabilities to the ones supplied by the host. */
    internal fun useHostCapabilities(capabilities: Set<String>) {
        _streamSelection.value = _streamSelection.value.copy(capabilities = capabilities)
    }

    /** Records the user's stream choice. */
    fun selectStream(choice: SdClipDownloadStreamChoice) {
        _streamSelection.value = _streamSelection.value.copy(choice = choice)
    }

    /**
     * The playable target for [clip] under the current selection and
     * capabilities, or null while the capabilities are unresolved.
     */
    fun targetFor(clip: SdClip): SdClipDownloadTarget? {
        val selection = _streamSelection.value
        // Null capabilities mean unresolved; an empty set is resolved and still goes to resolve.
        val capabilities = selection.capabilities ?: return null
        return SdClipDownloadTarget.resolve(
            clipId = clip.clipId,
            clipStreams = clip.streams,
            capabilities = capabilities,
            choice = selection.choice,
        )
    }

    /**
     * Requests this clip from the device. A different target replaces the
     * current one; an in-flight download of the same target is not restarted.
     */
    fun startDownload(target: SdClipDownloadTarget, eventId: String? = null) {
        val previous = _state.value.target
        // A different target discards the old UI state and poller before the start check below.
        if (previous != null && previous != target) {
            abandonCurrentDownload()
            stopPolling()
            _state.value = SdClipDownloadUiState()
        }
        if (!_state.value.canStartDownload) return
        loadOrientation()
        _state.value = SdClipDownloadUiState(target = target, phase = SdClipDownloadPhase.Preparing)
        viewModelScope.launch {
            // Pending cancels on this device finish before the new request.
            cancelLane.awaitPending(deviceId)
            // Leaving the page or switching target while earlier cancels drained means this
            // request must not be sent at all.
            if (hasLeftPage || _state.value.target != target) return@launch
            // The accept is settled inside the lane block, before the target check below. A
            // command accepted after a leave or switch is then still cancelled by settleOwnCommand
            // rather than dropped untracked.
            val result = cancelLane.setup(deviceId) {
                repository.requestDownload(deviceId, target, eventId).also { settled ->
                    // Track the accepted command so a later leave/switch can settle it.
                    if (settled is DevicesResult.Success) {
                        settleOwnCommand(target, settled.data.commandId)
                    }
                }
            }
            // Target replaced while the request was in flight: the new target owns the UI state,
            // and settleOwnCommand has already dealt with the command id.
            if (_state.value.target != target) return@launch
            when (result) {
                is DevicesResult.Success -> {
                    Log.i(TAG, "clip download request accepted: command_id=${result.data.commandId}")
                    _state.value = _state.value.copy(commandId = result.data.commandId)
                    // After leavePage, the accepted id is recorded but nothing polls for it.
                    if (!hasLeftPage) startPolling()
                }
                is DevicesResult.ApiFailure -> {
                    Log.i(TAG, "clip download request rejected: error=${result.errorCode}")
                    _state.value = _state.value.copy(
                        phase = SdClipDownloadPhase.Failed(reason = result.errorCode),
                        retryAfterSeconds = result.retryAfterSeconds,
                    )
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    Log.w(TAG, "clip download request got no usable response (transport)")
                    _state.value = _state.value.copy(phase = SdClipDownloadPhase.Failed(reason = null))
                }
            }
        }
    }

    /**
     * Opens this clip: plays a cached copy when there is one, otherwise
     * polls the current download state and requests the clip only when the
     * poll reports no live command.
     */
    fun openClip(target: SdClipDownloadTarget, eventId: String? = null) {
        val current = _state.value.target
        if (current != null && current != target) {
            // Records switchedDeclaringCancel before the new target's request exists, so a late
            // accept for the old target is cancelled in settleOwnCommand.
            abandonCurrentDownload()
            stopPolling()
            _state.value = SdClipDownloadUiState()
        }
        _state.value = _state.value.copy(target = target)
        loadOrientation()
        viewModelScope.launch {
            // The rotation is part of the cache key, so wait for it before probing.
            orientationJob?.join()
            // A target switch during the orientation wait abandons this open.
            if (_state.value.target != target) return@launch
            val cached = videoCache.sdClipFile(
                deviceId = deviceId,
                clipId = target.clipId,
                stream = target.stream,
                rotation = rotationDegrees,
                startTs = startTs,
            )
            // A cached copy short-circuits the request and poll entirely.
            if (cached != null) {
                _state.value = _state.value.copy(phase = SdClipDownloadPhase.Ready(cached))
                return@launch
            }
            cancelLane.awaitPending(deviceId)
            // The target can change while waiting for the lane, so it is checked again.
            if (_state.value.target != target) return@launch
            // pollOnce may run fetchBytes to completion inline, so on return the phase can already
            // be Ready or Failed.
            val needsRequest = pollOnce()
            ensureActive()
            if (_state.value.target != target) return@launch
            if (!needsRequest) {
                // Only a still-preparing command needs the background poller; Ready, Downloading
                // and Failed are left as they are.
                if (_state.value.phase is SdClipDownloadPhase.Preparing) {
                    startPolling()
                }
            } else {
                // Reset first: startDownload returns early when the current state does not allow a
                // start.
                stopPolling()
                _state.value = SdClipDownloadUiState()
                startDownload(target, eventId)
            }
        }
    }

    /**
     * Polls the current download state WITHOUT issuing a request. Does
     * nothing when another target is current or the clip is already
     * downloading or ready.
     */
    fun resume(target: SdClipDownloadTarget) {
        val current = _state.value.target
        // Another target is current, so this call is ignored rather than replacing it.
        if (current != null && current != target) return
        // Same episode re-entered? Keep downloading/cached state.
        when (_state.value.phase) {
            is SdClipDownloadPhase.Ready,
            is SdClipDownloadPhase.Downloading,
            -> return
            else -> Unit
        }
        _state.value = _state.value.copy(target = target)
        loadOrientation()
        viewModelScope.launch {
            // The verdict is ignored, so resume never issues a request even when no command is
            // live.
            pollOnce()
            ensureActive()
            if (_state.value.phase is SdClipDownloadPhase.Preparing) {
                startPolling()
            }
        }
    }

    /**
     * Stops polling and, when the device declares `cancel`, cancels the
     * command this screen had accepted.
     */
    fun leavePage() {
        stopPolling()
        hasLeftPage = true
        // Evaluated at leave time; the value also decides accepts that land after the leave.
        leftDeclaringCancel = SdClipDownloadContract.deviceAllowsCancel(_streamSelection.value.capabilities)
        val pending = ownPending
        if (leftDeclaringCancel && pending != null) {
            // Cleared before the cancel is queued, so a later leave, switch or ready poll cannot
            // cancel the same id twice.
            ownPending = null
            val commandId = pending.second
            cancelLane.launch(deviceId) { cancelOwnCommand(commandId) }
        }
    }

    /**
     * Registers the accepted [commandId] for [target], or cancels it at once
     * when the page was left or the target replaced on a device declaring
     * `cancel`.
     */
    private suspend fun settleOwnCommand(target: SdClipDownloadTarget, commandId: String) {
        // After a leave, a late accept is either cancelled at once or left alone, and never
        // tracked.
        if (hasLeftPage) {
            if (leftDeclaringCancel) cancelOwnCommand(commandId)
            return
        }
        // The switch happened while this request was in flight. abandonCurrentDownload found no
        // ownPending then, so the cancel it would have sent is sent here.
        if (_state.value.target != target && switchedDeclaringCancel) {
            cancelOwnCommand(commandId)
            return
        }
        // Only one own command is tracked; a newer accept overwrites the older pair.
        ownPending = target to commandId
    }

    /**
     * Records whether the device declares `cancel` and, if so, cancels the
     * command accepted for the target being replaced.
     */
    private fun abandonCurrentDownload() {
        switchedDeclaringCancel = SdClipDownloadContract.deviceAllowsCancel(_streamSelection.value.capabilities)
        val pending = ownPending
        if (switchedDeclaringCancel && pending != null) {
            ownPending = null
            val commandId = pending.second
            // Runs on the device's teardown lane, so a following request on this device waits for
            // it through awaitPending.
            cancelLane.launch(deviceId) { cancelOwnCommand(commandId) }
        }
    }

    /** Cancels a command this screen owns; an unconfirmed cancel is only logged, never retried. */
    private suspend fun cancelOwnCommand(commandId: String) {
        when (val cancelResult = repository.cancelDownload(deviceId, commandId)) {
            is DevicesResult.Success -> Unit
            else -> {
                Log.i(TAG, "clip download cancel not confirmed (§2.4: no retry): $cancelResult")
            }
        }
    }

    /** Stops the background readiness poll without cancelling the device command. */
    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private fun startPolling() {
        // A second caller while a poller runs is a no-op.
        if (pollJob != null) return // never stack concurrent pollers
        pollJob = viewModelScope.launch {
            // A received status means the server held the query up to LONG_POLL_WAIT, so the next
            // one may follow at once. After a failure the loop pauses POLL_INTERVAL_MILLIS, for
            // example 5_000 ms after a transport failure.
            var waitFirst = false // first request issued immediately
            try {
                while (true) {
                    if (waitFirst) wait(POLL_INTERVAL_MILLIS)
                    val received = longPollOnce()
                    waitFirst = !received
                    val phase = _state.value.phase
                    // A ready poll downloads inside longPollOnce, so the loop usually ends in
                    // Ready or Failed rather than Downloading.
                    if (phase !is SdClipDownloadPhase.Preparing) {
                        Log.i(TAG, "clip download polling stopped: ${phaseLabel(phase)}")
                        return@launch
                    }
                }
            } catch (cancellation: CancellationException) {
                Log.i(TAG, "clip download polling stopped: cancelled")
                throw cancellation
            } finally {
                // Runs on normal end, failure and cancellation, so startPolling can launch a fresh
                // poller afterwards.
                pollJob = null
            }
        }
    }

    /**
     * One long-poll readiness query. Returns true when a status was received,
     * so the next query may follow without a pause.
     */
    private suspend fun longPollOnce(): Boolean {
        val target = _state.value.target ?: return false
        // The long-poll form passes LONG_POLL_WAIT; pollOnce below uses the repository's default.
        val poll = repository.queryByClipId(deviceId, target, LONG_POLL_WAIT)
        coroutineContext.ensureActive()
        if (_state.value.target != target) {
            // On the JVM this is the coroutine cancellation type, so the poll loop ends through
            // the same catch path as stopPolling.
            throw CancellationException("download target changed")
        }
        return when (poll) {
            is DevicesResult.Success -> {
                apply(poll.data)
                true
            }
            is DevicesResult.ApiFailure -> {
                applyReadinessFailure(
                    hasHttpStatus = true,
                    code = poll.errorCode,
                    retryAfter = poll.retryAfterSeconds,
                )
                false
            }
            // No usable HTTP response.
            is DevicesResult.TransportFailure -> {
                applyReadinessFailure(
                    hasHttpStatus = false,
                    code = null,
                    retryAfter = null,
                )
                false
            }
            is DevicesResult.DecodeFailure -> {
                applyReadinessFailure(
                    hasHttpStatus = false,
                    code = null,
                    retryAfter = null,
                )
                false
            }
        }
    }

    /** One readiness query; returns [apply]'s verdict, false on failures. */
    private suspend fun pollOnce(): Boolean {
        val target = _state.value.target ?: return false
        val poll = repository.queryByClipId(deviceId, target)
        // An answer for a target that is no longer current is dropped, as in longPollOnce.
        if (_state.value.target != target) return false
        return when (poll) {
            is DevicesResult.Success -> apply(poll.data)
            is DevicesResult.ApiFailure -> applyReadinessFailure(
                hasHttpStatus = true,
                code = poll.errorCode,
                retryAfter = poll.retryAfterSeconds,
            )
            is DevicesResult.TransportFailure -> applyReadinessFailure(
                hasHttpStatus = false,
                code = null,
                retryAfter = null,
            )
            is DevicesResult.DecodeFailure -> applyReadinessFailure(
                hasHttpStatus = false,
                code = null,
                retryAfter = null,
            )
        }
    }

    /**
     * A failure classified as transient while preparing is only logged;
     * any other failure moves the lifecycle to Failed. Always returns false.
     */
    private fun applyReadinessFailure(hasHttpStatus: Boolean, code: String?, retryAfter: Int?): Boolean {
        // Transient failures are tolerated only while preparing. The same failure in any other
        // phase becomes Failed with the server's retry hint.
        if (SdClipDownloadContract.readinessFailureIsTransient(hasHttpStatus, code) &&
            _state.value.phase is SdClipDownloadPhase.Preparing
        ) {
            Log.i(TAG, "clip download readiness poll failed, treated as transient: ${code ?: "no-http-status"}")
            return false
        }
        _state.value = _state.value.copy(
            phase = SdClipDownloadPhase.Failed(reason = code),
            retryAfterSeconds = retryAfter,
        )
        return false
    }

    /**
     * Applies one status poll. Returns true for failed or expired outcomes
     * and when no command status is reported.
     */
    private suspend fun apply(downloadState: SdClipDownloadState): Boolean {
        // A status that carries a command id replaces the stored one; a missing id keeps it.
        downloadState.commandId?.let { _state.value = _state.value.copy(commandId = it) }
        val downloadUrl = downloadState.downloadUrl
        if (downloadState.ready && downloadUrl != null) {
            // The command for the current target has completed; nothing is left to cancel.
            if (ownPending?.first == _state.value.target) {
                ownPending = null
            }
            // Runs inline, so the caller's poll does not return until the bytes are ready or
            // failed.
            fetchBytes(downloadUrl, _state.value.target)
            return false
        }
        if (downloadState.commandStatus == "FAILED") {
            _state.value = _state.value.copy(phase = SdClipDownloadPhase.Failed(reason = downloadState.error))
            return true
        }
        if (downloadState.expired) {
            _state.value = _state.value.copy(phase = SdClipDownloadPhase.Failed(reason = null))
            return true
        }
        _state.value = _state.value.copy(phase = SdClipDownloadPhase.Preparing)
        // Preparing with no command status means the device has no live command; true tells
        // openClip to request one.
        return downloadState.commandStatus == null
    }

    /**
     * Downloads bytes from the presigned URL, applies the rotation and
     * finishes the lifecycle in Ready (or Failed).
     */
    private suspend fun fetchBytes(url: String, target: SdClipDownloadTarget?) {
        _state.value = _state.value.copy(phase = SdClipDownloadPhase.Downloading(null))
        val outcome = downloader.download(url = url, cacheDir = cacheDir) { received ->
            if (_state.value.target == target && _state.value.phase is SdClipDownloadPhase.Downloading) {
                _state.value = _state.value.copy(phase = SdClipDownloadPhase.Downloading(received))
            }
        }
        // Wait for the orientation so the rotation reflects the device setting.
        orientationJob?.join()
        // Another clip became current during the download; its state is left untouched.
        if (_state.value.target != target) return
        when (outcome) {
            is SdClipBytesDownloader.Outcome.Success -> {
                val rotation = rotationDegrees
                val produced = rotationWriter(outcome.file, rotation)
                val isRotationOutput = produced != null
                val playable = produced ?: outcome.file
                // Unrotated bytes that needed a rotation are played but not cached.
                val cacheable = isCacheable &&
                    !(!isRotationOutput && rotation != 0f)
                val stored = if (cacheable && target != null) {
                    videoCache.storeSdClip(
                        downloaded = playable,
                        deviceId = deviceId,
                        clipId = target.clipId,
                        stream = target.stream,
                        startTs = startTs,
                        rotation = rotation,
                    )
                } else {
                    null
                }
                // When the cache does not store the file, the downloaded or rotated file is played
                // directly.
                _state.value = _state.value.copy(phase = SdClipDownloadPhase.Ready(stored ?: playable))
            }
            SdClipBytesDownloader.Outcome.Failure -> {
                _state.value = _state.value.copy(phase = SdClipDownloadPhase.Failed(reason = null))
            }
        }
    }

    /** Stable, value-free label for diagnostic logs of a lifecycle phase. */
    private fun phaseLabel(phase: SdClipDownloadPhase): String = when (phase) {
        is SdClipDownloadPhase.Idle -> "idle"
        is SdClipDownloadPhase.Preparing -> "preparing"
        is SdClipDownloadPhase.Downloading -> "downloading"
        is SdClipDownloadPhase.Ready -> "ready"
        is SdClipDownloadPhase.Failed -> "failed(${phase.reason ?: "unclassified"})"
    }

    private companion object {
        const val TAG = "SdClipDownloadViewModel"
        const val POLL_INTERVAL_MILLIS = 5_000L
        const val LONG_POLL_WAIT = 25
    }
}
