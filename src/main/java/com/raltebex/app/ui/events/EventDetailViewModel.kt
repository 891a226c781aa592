/*
 * Backs an event detail screen with one state flow that every method reads and writes. refresh
 * loads the device first, then the event, and only after the event loads does it run mark-read,
 * the AI report, the playback orientation and the cloud video, one after another in the same
 * coroutine. Each user action (false alarm, hide, share, library save, cloud-video retry) claims
 * its own in-flight flag atomically with getAndUpdate, launches one repository call and writes the
 * success or failure back into the state. The screen clears one-shot results through the
 * acknowledgement methods, and downloadClip needs bindLibraryDownloads before it can save
 * anything.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.ai.AiRepository
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventBatchReadItem
import com.raltebex.app.data.events.EventClipLibraryDownloads
import com.raltebex.app.data.events.EventClipShareFileFetcher
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.awaitSaved
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome
import com.raltebex.app.ui.ai.AiAccountAccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads one event together with its device details, marks it read, and loads the AI report,
 * the device's video orientation and the event's cloud video. Also drives false-alarm
 * feedback, hiding the event, sharing the clip and saving it to the phone library.
 */
class EventDetailViewModel internal constructor(
    savedStateHandle: SavedStateHandle,
    private val eventsRepository: EventsRepository,
    private val devicesRepository: DevicesRepository,
    private val aiRepository: AiRepository,
    private val settingsRepository: DeviceSettingsRepository,
    /** Optional fetcher for the clip share file and the library-save source. */
    private val clipShareFileFetcher: EventClipShareFileFetcher? = null,
    /**
     * Shared read-mark cache, updated after a batch read of an `sd_clip_id`. Optional — when
     * null, mark-read only writes the server.
     */
    private val marks: EventMarks? = null,
) : ViewModel() {

    /**
     * Read once at construction; if the saved state has no value under this key, requireNotNull
     * throws IllegalArgumentException with the given message, so the view model cannot be built
     * without it.
     */
    val eventId: String =
        requireNotNull(savedStateHandle.get<String>("event_id")) {
            "event_id is required (guide :1021)"
        }

    /**
     * Same rule as eventId; the two ids together key every event, AI and settings request made
     * here.
     */
    val deviceId: String =
        requireNotNull(savedStateHandle.get<String>("device_id")) {
            "device_id is required (guide :1023)"
        }

    /**
     * Every change goes through update or getAndUpdate on the latest value, so coroutines that
     * finish in any order keep each other's fields instead of overwriting them with an old
     * snapshot.
     */
    private val _state = MutableStateFlow(EventDetailUiState())
    val state: StateFlow<EventDetailUiState> = _state.asStateFlow()

    /**
     * Reloads the whole screen; a call made while a load is running does nothing.
     */
    fun refresh() {
        // getAndUpdate returns the value from before the change, so previous.loading is true only
        // when another refresh already holds the flag; the check and the set happen as one atomic
        // step, unlike a separate read followed by a write.
        val previous = _state.getAndUpdate { if (it.loading) it else it.copy(loading = true, error = null) }
        if (previous.loading) return
        viewModelScope.launch {
            // A device failure becomes the screen error and the event is never requested; on
            // success the device name, role, AI summary and timezone are already in the state.
            val deviceFailure = loadDeviceName()
            if (deviceFailure != null) {
                _state.update { it.copy(loading = false, error = deviceFailure) }
                return@launch
            }
            // Both the ApiFailure branch and the combined transport and decode branch store the
            // result as the screen error and clear loading.
            when (val result = eventsRepository.getEvent(eventId = eventId, deviceId = deviceId)) {
                is DevicesResult.Success -> _state.update {
                    // The event's rotation flag is copied into playback here, and loadPlayback
                    // later copies playback rather than replacing it, so the flag survives the
                    // stream reset there.
                    it.copy(
                        loading = false,
                        loaded = true,
                        playback = it.playback.copy(
                            videoDisplayRotationNeeded = result.data.videoDisplayRotationNeeded,
                        ),
                        event = result.data,
                        error = null,
                    )
                }.also {
                    // These run sequentially in this coroutine, so the AI report starts only after
                    // mark-read returns, and a slow step delays the ones after it. They read the
                    // event from the state, which is why they come after the update above.
                    markRead()
                    loadAiReport()
                    loadPlayback()
                    loadCloudVideo()
                }
                is DevicesResult.ApiFailure -> _state.update {
                    // Only loading and error change, so an earlier event, loaded flag and read
                    // time stay; a failed refresh over a loaded screen still holds the old data.
                    it.copy(loading = false, error = result)
                }
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.update { it.copy(loading = false, error = result) }
            }
        }
    }

    /**
     * Loads the device's video orientation for the built-in player once the event has a start
     * time. A failure leaves the playback state as it is.
     */
    private suspend fun loadPlayback() {
        // Reads the event from the state, so it must run after refresh has stored it. Without an
        // event or a non-empty start time nothing changes, not even the stream reset below.
        val event = _state.value.event ?: return
        val start = event.startTime?.takeIf { it.isNotEmpty() } ?: return
        val end = _state.value.event?.endTime?.takeIf { it.isNotEmpty() }
        _state.update {
            // The previous stream and its failures are cleared before the orientation request.
            it.copy(playback = it.playback.copy(stream = null, failure = null, transportFailure = null))
        }
        // Only a success writes the orientation; any failure keeps the earlier orientation, while
        // the stream and failures stay cleared from the step above.
        when (val orientation = settingsRepository.getVideoOrientation(deviceId)) {
            is DevicesResult.Success -> _state.update {
                it.copy(
                    playback = it.playback.copy(
                        orientation = orientation.data,
                    ),
                )
            }
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
                -> Unit
        }
    }

    /** Fetches the event's cloud video and applies the result to the cloud-video state. */
    private suspend fun loadCloudVideo() {
        // Resetting retriedAfterPlaybackFailure here means every fresh load allows one more retry
        // after a playback failure.
        _state.update {
            it.copy(
                cloudVideo = it.cloudVideo.copy(
                    loading = true,
                    failure = null,
                    transportFailure = null,
                    retriedAfterPlaybackFailure = false,
                ),
            )
        }
        val result = eventsRepository.getEventVideo(eventId = eventId, deviceId = deviceId)
        // The result is merged into whichever cloud-video state is current when the request
        // returns, not into a copy taken before it started.
        _state.update {
            it.copy(cloudVideo = it.cloudVideo.applying(result))
        }
    }

    /**
     * Fetches the cloud video once more after a playback failure. Skipped when there is no URL,
     * a retry was already made, or a load is still running.
     */
    fun reloadCloudVideoAfterPlaybackFailure() {
        // Kept local so the same rule is checked inside the atomic update and again on the value
        // it returns.
        fun mayReload(cloudVideo: EventCloudVideoUiState): Boolean =
            cloudVideo.url != null && !cloudVideo.retriedAfterPlaybackFailure && !cloudVideo.loading

        // The retry flag is set before the request starts, so a further playback failure during or
        // after this retry is ignored until loadCloudVideo clears the flag again.
        val previous = _state.getAndUpdate {
            if (!mayReload(it.cloudVideo)) {
                it
            } else {
                it.copy(
                    cloudVideo = it.cloudVideo.copy(
                        loading = true,
                        failure = null,
                        transportFailure = null,
                        retriedAfterPlaybackFailure = true,
                    ),
                )
            }
        }
        // previous is the state before the update; if the rule failed there, the update returned
        // the state unchanged and nothing is launched.
        if (!mayReload(previous.cloudVideo)) return
        viewModelScope.launch {
            val result = eventsRepository.getEventVideo(eventId = eventId, deviceId = deviceId)
            _state.update {
                it.copy(cloudVideo = it.cloudVideo.applying(result))
            }
        }
    }

    /** Events with an `sd_clip_id` are marked read together with their SD siblings. */
    private suspend fun markRead() {
        val event = _state.value.event
        // An empty sd_clip_id counts as none, so such events take the single-event path below.
        when (val sdClipId = event?.sdClipId?.takeIf { it.isNotEmpty() }) {
            null -> {
                // Success stores the server's read time; every failure is stored as markReadError
                // and leaves readAt as it was.
                when (val result = eventsRepository.markEventRead(eventId = eventId, deviceId = deviceId)) {
                    is DevicesResult.Success -> _state.update {
                        it.copy(readAt = result.data.readAt, markReadError = null)
                    }
                    is DevicesResult.ApiFailure -> _state.update {
                        it.copy(markReadError = result)
                    }
                    is DevicesResult.TransportFailure,
                    is DevicesResult.DecodeFailure,
                    -> _state.update { it.copy(markReadError = result) }
                }
                return
            }
            else -> markReadWithSdSiblings(sdClipId)
        }
    }

    private suspend fun markReadWithSdSiblings(sdClipId: String) {
        // The batch item names the clip rather than the event, so one request reaches every event
        // that shares the SD clip.
        val item = EventBatchReadItem.forSdClip(deviceId = deviceId, sdClipId = sdClipId)
        when (val result = eventsRepository.batchReadEvents(items = listOf(item), read = true)) {
            is DevicesResult.Success -> {
                // A missing results list counts as empty, and only items whose status is exactly
                // "ok" count as read.
                val okResults = result.data.results.orEmpty().filter { it.status == "ok" }
                // Finds this screen's own event among the read items by matching both ids. If it
                // is absent, readAt keeps its earlier value and only the earlier error is cleared.
                val target = okResults.firstOrNull { it.eventId == eventId && it.deviceId == deviceId }
                _state.update {
                    if (target != null) {
                        it.copy(readAt = target.readAt, markReadError = null)
                    } else {
                        it.copy(markReadError = null)
                    }
                }
                // Sync the shared read-mark cache with the clip and any server-marked siblings.
                marks?.serverReadApplied(okResults)
            }
            is DevicesResult.ApiFailure -> _state.update { it.copy(markReadError = result) }
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.update { it.copy(markReadError = result) }
        }
    }

    private suspend fun loadAiReport() {
        // aiEntry comes from the state; when it is disabled, any earlier report and error are
        // cleared and the repository is not called.
        if (!_state.value.aiEntry.isEnabled) {
            _state.update { it.copy(aiLoading = false, aiReport = null, aiError = null) }
            return
        }
        _state.update { it.copy(aiLoading = true, aiError = null) }
        when (val result = aiRepository.getEventAiReport(eventId = eventId, deviceId = deviceId)) {
            is DevicesResult.Success -> _state.update {
                it.copy(aiLoading = false, aiReport = result.data, aiError = null)
            }
            is DevicesResult.ApiFailure -> _state.update {
                it.copy(aiLoading = false, aiError = result)
            }
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> _state.update { it.copy(aiLoading = false, aiError = result) }
        }
    }

    /** Submits false-alarm feedback for the event. */
    fun submitFalseAlarm() {
        // Same atomic guard as refresh: a second tap while the request runs returns here without
        // another call.
        val previous = _state.getAndUpdate {
            if (it.feedbackInFlight) it else it.copy(feedbackInFlight = true, feedbackError = null)
        }
        if (previous.feedbackInFlight) return
        viewModelScope.launch {
            when (val result = eventsRepository.submitFalseAlarmFeedback(eventId = eventId, deviceId = deviceId)) {
                is DevicesResult.Success -> _state.update {
                    // Only recorded == true marks the feedback as submitted; a success with null
                    // or false ends with neither the submitted flag nor an error.
                    it.copy(
                        feedbackInFlight = false,
                        feedbackSubmitted = result.data.recorded == true,
                        feedbackError = null,
                    )
                }
                is DevicesResult.ApiFailure -> _state.update {
                    it.copy(feedbackInFlight = false, feedbackError = result)
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.update { it.copy(feedbackInFlight = false, feedbackError = result) }
            }
        }
    }

    /** Hides the event. */
    fun hideEvent() {
        // Same atomic guard as submitFalseAlarm, using its own flag, so a hide can run alongside
        // feedback.
        val previous = _state.getAndUpdate {
            if (it.hideInFlight) it else it.copy(hideInFlight = true, hideError = null)
        }
        if (previous.hideInFlight) return
        viewModelScope.launch {
            when (val result = eventsRepository.hideEvent(eventId = eventId, deviceId = deviceId)) {
                is DevicesResult.Success -> _state.update {
                    // hiddenDeleted is true only when deleted is exactly true; null or false from
                    // a success leaves it false without an error.
                    it.copy(
                        hideInFlight = false,
                        hiddenDeleted = result.data.deleted == true,
                        hideError = null,
                    )
                }
                is DevicesResult.ApiFailure -> _state.update {
                    it.copy(hideInFlight = false, hideError = result)
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.update { it.copy(hideInFlight = false, hideError = result) }
            }
        }
    }

    /** Fetches the clip as a share file, reporting progress while it downloads; the state
     *  carries the file for the system chooser once it is ready. */
    fun createShare() {
        // Progress is reset to null when the share starts, so the screen shows no percent until
        // the first callback.
        val previous = _state.getAndUpdate {
            if (it.shareInFlight) {
                it
            } else {
                it.copy(shareInFlight = true, shareProgressPercent = null, shareError = null)
            }
        }
        if (previous.shareInFlight) return
        viewModelScope.launch {
            val fetcher = clipShareFileFetcher
            // Each progress callback is applied only while shareInFlight is still set, so a late
            // callback cannot bring a percent back after the share has ended. Without an injected
            // fetcher no request is made and the share ends as a DecodeFailure, stored as
            // shareError.
            val fetched = fetcher?.fetch(
                EventShareTarget(eventId = eventId, deviceId = deviceId),
            ) { percent ->
                _state.update { current ->
                    if (current.shareInFlight) current.copy(shareProgressPercent = percent) else current
                }
            } ?: DevicesResult.DecodeFailure(IllegalStateException("clip share fetcher not injected"))
            // Every outcome clears the in-flight flag and the progress; only success sets
            // shareFile, which stays until shareSentToChooser clears it.
            _state.update { current ->
                when (fetched) {
                    is DevicesResult.Success -> current.copy(
                        shareInFlight = false,
                        shareProgressPercent = null,
                        shareFile = fetched.data,
                        shareError = null,
                    )
                    is DevicesResult.ApiFailure -> current.copy(
                        shareInFlight = false,
                        shareProgressPercent = null,
                        shareError = fetched,
                    )
                    is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                        current.copy(shareInFlight = false, shareProgressPercent = null, shareError = fetched)
                }
            }
        }
    }

    /**
     * Saves this clip to the phone library through the bound library downloads. A missing
     * source or a failed save ends in the save-failed notice; API and transport failures are
     * kept as the clip error.
     */
    fun downloadClip() {
        val previous = _state.getAndUpdate {
            if (it.clipInFlight) {
                it
            } else {
                it.copy(
                    clipInFlight = true,
                    clipProgressPercent = null,
                    clipNotice = null,
                    clipError = null,
                )
            }
        }
        if (previous.clipInFlight) return
        viewModelScope.launch {
            val fetcher = clipShareFileFetcher
            // Without an injected fetcher this becomes a DecodeFailure, which the branches below
            // turn into the save-failed notice rather than clipError.
            val sourced = fetcher?.source(EventShareTarget(eventId = eventId, deviceId = deviceId))
                ?: DevicesResult.DecodeFailure(IllegalStateException("clip source not injected"))
            when (sourced) {
                is DevicesResult.Success -> {
                    // Without bound library downloads or a submitted download the save counts as failed.
                    val downloadState = libraryDownloads?.submit(sourced.data)
                    // awaitSaved runs only when submit returned a state; each percent it reports,
                    // for example 40 and then 100, is written to clipProgressPercent until it
                    // returns whether the save finished.
                    val saved = downloadState != null &&
                        downloadState.awaitSaved { percent ->
                            _state.update {
                                it.copy(clipProgressPercent = percent)
                            }
                        }
                    // The notice carries Saved or SaveFailed, and progress is cleared in both
                    // cases.
                    _state.update {
                        it.copy(
                            clipInFlight = false,
                            clipProgressPercent = null,
                            clipNotice = EventListNotice.forLibrarySave(
                                if (saved) {
                                    LiveSnapshotSaveOutcome.Saved
                                } else {
                                    LiveSnapshotSaveOutcome.SaveFailed
                                },
                            ),
                        )
                    }
                }
                is DevicesResult.DecodeFailure -> _state.update {
                    // A decode failure, including the missing-fetcher case, is shown as the
                    // save-failed notice and leaves clipError null.
                    it.copy(
                        clipInFlight = false,
                        clipProgressPercent = null,
                        clipNotice = EventListNotice.forLibrarySave(
                            LiveSnapshotSaveOutcome.SaveFailed,
                        ),
                    )
                }
                is DevicesResult.ApiFailure -> _state.update {
                    // API and transport failures keep the failure as clipError and set no notice,
                    // unlike the decode case above.
                    it.copy(clipInFlight = false, clipProgressPercent = null, clipError = sourced)
                }
                is DevicesResult.TransportFailure -> _state.update {
                    it.copy(clipInFlight = false, clipProgressPercent = null, clipError = sourced)
                }
            }
        }
    }

    /** The library download driver, bound after construction via [bindLibraryDownloads]. */
    private var libraryDownloads: EventClipLibraryDownloads? = null

    /**
     * Replaces any earlier binding. downloadClip reads the field only after its source succeeds,
     * so a binding made while the source is still loading is used.
     */
    fun bindLibraryDownloads(downloads: EventClipLibraryDownloads) {
        libraryDownloads = downloads
    }

    /** Clears the share file once it has been handed to the chooser. */
    fun shareSentToChooser() {
        // Clearing the file lets the screen hand each file to the chooser only once.
        _state.update { it.copy(shareFile = null) }
    }

    /** Clears the action results once the screen has shown them. */
    fun actionFeedbackShown() {
        // In-flight flags, hiddenDeleted and shareFile are left alone, so running actions and a
        // pending share are not affected.
        _state.update {
            it.copy(
                feedbackSubmitted = false,
                feedbackError = null,
                hideError = null,
                clipNotice = null,
                clipError = null,
                shareError = null,
            )
        }
    }

    /**
     * Records whether any of the account's devices holds a smart-search grant. A failed device
     * list leaves the state unchanged.
     */
    fun loadAccountSmartSearchGrant() {
        // Runs apart from refresh, without an in-flight flag, so each call launches its own device
        // list request.
        viewModelScope.launch {
            when (val devices = devicesRepository.listDevices()) {
                is DevicesResult.Success -> _state.update {
                    it.copy(
                        accountSmartSearchGrant = AiAccountAccess.anySmartSearchGrant(devices.data.items.orEmpty()),
                    )
                }
                else -> Unit
            }
        }
    }

    /** Loads the device details into the state; returns the failure, or null on success. */
    private suspend fun loadDeviceName(): DevicesResult<AppDeviceDetail>? =
        when (val result = devicesRepository.getDevice(deviceId)) {
            is DevicesResult.Success -> {
                val detail = result.data
                // Only this device's timezone is kept, keyed by deviceId; a null or empty zone
                // gives an empty map, which replaces any earlier entry.
                val timezone = detail.timezoneIana
                _state.update {
                    it.copy(
                        deviceDisplayName = detail.displayName,
                        deviceRole = detail.role,
                        deviceAiAccessSummary = detail.aiAccessSummary,
                        deviceTimezoneByDeviceId = if (!timezone.isNullOrEmpty()) {
                            mapOf(deviceId to timezone)
                        } else {
                            emptyMap()
                        },
                    )
                }
                // Null tells refresh that the device loaded, so it goes on to request the event.
                null
            }
            is DevicesResult.ApiFailure -> result
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> result
        }
}
