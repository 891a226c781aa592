package com.raltebex.app.ui.playback

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.CoverageSummaryResponse
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.TimelineIso
import com.raltebex.app.data.devices.TimelineRange
import com.raltebex.app.data.devices.TimelineRepository
import com.raltebex.app.data.devices.TimelineResponse
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventClipShareFileFetcher
import com.raltebex.app.data.events.EventListResponse
import com.raltebex.app.data.events.EventsContract
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailWarmer
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The timeline playback screen.
 *
 * - [state] exposes the day's timeline, the coverage of the trailing days, the
 *   event markers of the selected day, the cloud-video playback state, the camera
 *   orientation and the share state.
 * - [start] resolves the device's zone from `getLocalization` once and then loads
 *   today's timeline, markers and coverage. Every request reuses the same [zone]
 *   for its civil day.
 * - When the device's declared zone could not be read ([deviceZoneUnreadable]),
 *   the coverage days are walked on the zone the timeline response resolved (see
 *   [coverageZoneForRequest]).
 * - [coverageDayStarts] covers 31 days ending at today.
 * - [seek] moves the playhead inside the loaded clip, or opens the event clip of
 *   the range under the instant.
 * - [openEvent] plays an event clip through [EventsRepository.getEventVideo].
 * - [createShare] prepares the share file through [EventClipShareFileFetcher].
 */
class PlaybackTimelineViewModel(
    savedStateHandle: SavedStateHandle,
    private val timelineRepository: TimelineRepository,
    private val eventsRepository: EventsRepository,
    private val settingsRepository: DeviceSettingsRepository,
    /**
     * Prepares the file for sharing. Optional; without it a share fails with a
     * decode failure.
     */
    private val clipShareFileFetcher: EventClipShareFileFetcher? = null,
    private val clock: Clock = Clock.systemDefaultZone(),
    private val thumbnailWarmer: ThumbnailWarmer = ThumbnailWarmer.NONE,
) : ViewModel() {

    // Set when the device's localization could not be read or declared an
    // unparseable zone.
    private var deviceZoneUnreadable = false

    // The zone parameter sent with the timeline and marker requests.
    private var requestTz: String? = null

    // The number of sequences launched by sequence() that have not completed yet.
    private var activeSequences = 0

    // `device_id` is the Navigation argument the fragment declares; reading it
    // eagerly fails fast when it is absent.
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    private val _state = MutableStateFlow(PlaybackTimelineUiState())
    val state: StateFlow<PlaybackTimelineUiState> = _state.asStateFlow()

    // The zone resolved from the device's localization. Every request and
    // civil-date conversion reuses it.
    private val zone: ZoneId get() = _state.value.zone

    /**
     * Idempotent start: a no-op once a day is selected or while a sequence is
     * running.
     */
    fun start() {
        // The guard reads sequenceLoading, which sequence() sets before launching, so a second
        // call made while the zone is still resolving returns here. Any other running sequence
        // (selectDay, refresh) also blocks it.
        if (_state.value.selectedDayStart != null || _state.value.sequenceLoading) return
        sequence {
            // The zone must be resolved first: startOfToday, civilDate and requestTz all read what
            // this step stores.
            resolveDeviceZone()
            val today = startOfToday()
            _state.update { it.copy(selectedDayStart = today) }
            // The day is loaded before coverage because coverageZoneForRequest may read the loaded
            // timeline's resolved zone. Autoplay runs last because it needs the markers.
            loadDay(today)
            loadCoverage()
            // Play the newest available cloud recording once the markers are known,
            // unless a clip is already selected or loaded.
            autoplayMostRecentDeclaredCloudRecording()
        }
    }

    /**
     * Open the newest `available` cloud recording among the markers, or do nothing
     * when there is none or a clip is already selected or loaded.
     */
    private fun autoplayMostRecentDeclaredCloudRecording() {
        val current = _state.value
        // A clip the user opened while the start sequence ran takes precedence over autoplay.
        if (current.playingEventIdentity != null || current.cloudVideo.url != null) return
        val newest = mostRecentDeclaredCloudRecording(current.markers) ?: return
        openEvent(newest)
    }

    /**
     * Select a civil day (a [dayStart] instant in [zone]). No-op for an
     * already-selected day; otherwise reloads the day's timeline and markers.
     */
    fun selectDay(dayStart: Instant) {
        // Instants are compared exactly, so the caller must pass a start-of-day instant as
        // produced in zone.
        if (_state.value.selectedDayStart == dayStart) return
        _state.update { it.copy(selectedDayStart = dayStart) }
        sequence { loadDay(dayStart) }
    }

    /**
     * Reload the selected day's timeline and markers and the coverage.
     */
    fun refresh() {
        // Before start() has selected a day, there is nothing to refresh.
        val day = _state.value.selectedDayStart ?: return
        sequence {
            loadDay(day)
            loadCoverage()
        }
    }

    /**
     * Filter by [type], or clear with `null`. Reloads markers for the selected day.
     */
    fun selectEventType(type: String?) {
        if (_state.value.eventTypeFilter == type) return
        // The filter is stored even when no day is selected. loadMarkers reads it from state, so
        // the next day load applies it.
        _state.update { it.copy(eventTypeFilter = type) }
        _state.value.selectedDayStart?.let { day ->
            // Pass the captured day explicitly: the filter chain must not depend on
            // `selectedDayStart` still naming `day` at the moment the work runs.
            sequence { loadMarkers(day, cursor = null) }
        }
    }

    /**
     * Fetch one more page of markers when the API indicated more exist.
     */
    fun loadMoreMarkers() {
        val current = _state.value
        val day = current.selectedDayStart ?: return
        val cursor = current.markersNextCursor ?: return
        // A page is never requested twice concurrently for the same cursor.
        if (current.markersLoading) return
        sequence { loadMarkers(day, cursor) }
    }

    /**
     * Run [block] on the view model scope with [PlaybackTimelineUiState.sequenceLoading]
     * set until it completes.
     */
    private fun sequence(block: suspend () -> Unit) {
        // Set synchronously, before the coroutine starts, so guards that read sequenceLoading
        // right after this call already see it.
        activeSequences++
        _state.update { it.copy(sequenceLoading = true) }
        viewModelScope.launch {
            block()
            activeSequences--
            _state.update { it.copy(sequenceLoading = activeSequences > 0) }
        }
    }

    /**
     * Resolve the device's zone from `getLocalization`: the display zone, the zone
     * parameter for requests, and whether the declaration was unreadable.
     */
    private suspend fun resolveDeviceZone() {
        val localization = settingsRepository.getLocalization(deviceId)
        // Null when the readback failed or returned no data.
        val declared = if (localization is DevicesResult.Success) localization.data?.timezoneIana else null
        // A failed readback or an unparseable declaration is unreadable; a
        // missing declaration is not.
        deviceZoneUnreadable =
            localization !is DevicesResult.Success ||
                (!declared.isNullOrEmpty() && CameraTimeZone.parseOrNull(declared) == null)
        // requestTz and the display zone come from the same declaration, so requests and
        // civil-date conversions stay in step.
        requestTz = CameraTimeZone.requestTz(declared)
        _state.update { it.copy(zone = CameraTimeZone.resolve(declared)) }
    }

    /**
     * The zone coverage's civil days are walked on: [zone], or, when the device's
     * declared zone was unreadable, the zone the timeline response resolved (if
     * any).
     */
    private fun coverageZoneForRequest(): ZoneId {
        if (!deviceZoneUnreadable) return zone
        // Falls back to zone when no timeline is loaded or its resolved zone does not parse.
        return _state.value.timeline?.resolvedTimezone?.let(CameraTimeZone::parseOrNull) ?: zone
    }

    /**
     * The start of [dayStart]'s civil date (taken in [zone]) in [coverageZone].
     */
    private fun coverageStart(dayStart: Instant, coverageZone: ZoneId): Instant =
        dayStart.atZone(zone).toLocalDate().atStartOfDay(coverageZone).toInstant()

    /**
     * Open an event's clip from its start. Events without a start time or an
     * event id are ignored.
     */
    fun openEvent(event: AppEvent) {
        val (start, end) = playbackWindow(event) ?: return
        // An empty id is treated like a missing one.
        val eventId = event.eventId?.ifEmpty { null } ?: return
        loadEventVideo(eventId, start, end, offsetSeconds = 0.0, eventIdentity = event.eventId)
    }

    /**
     * Prepare the share file for the current share target. Ignored while a share
     * is in flight.
     */
    fun createShare() {
        val target = _state.value.shareTarget ?: return
        // shareInFlight is set synchronously below, so a second tap before the coroutine runs is
        // ignored.
        if (_state.value.shareInFlight) return
        _state.update { it.copy(shareInFlight = true, shareProgress = null, shareFailure = null) }
        viewModelScope.launch {
            val result =
                clipShareFileFetcher?.fetch(target) { progress ->
                    // Progress is dropped once the share is no longer in flight or
                    // the target has changed.
                    _state.update { current ->
                        if (!current.shareInFlight || current.shareTarget != target) current
                        else current.copy(shareProgress = progress)
                    }
                }
                    ?: DevicesResult.DecodeFailure(
                        IllegalStateException("clip share fetcher not injected")
                    )
            // When the share target changed while fetching, the whole result is discarded.
            _state.update { current ->
                if (current.shareTarget != target) return@update current // superseded target
                // On every failure shareFile is left as it was and only shareFailure is set.
                when (result) {
                    is DevicesResult.Success ->
                        current.copy(shareInFlight = false, shareProgress = null, shareFailure = null, shareFile = result.data)
                    is DevicesResult.ApiFailure ->
                        current.copy(shareInFlight = false, shareProgress = null, shareFailure = result)
                    is DevicesResult.TransportFailure,
                    is DevicesResult.DecodeFailure ->
                        current.copy(shareInFlight = false, shareProgress = null, shareFailure = result)
                }
            }
        }
    }

    /** The share file was handed to the chooser. */
    fun shareSentToChooser() = _state.update { current ->
        current.copy(shareFile = null)
    }

    /** Retire one delivered share failure. */
    fun shareFailureShown() = _state.update { current -> current.copy(shareFailure = null) }

    /**
     * Seek to [instant]: inside the loaded clip this moves the playhead; otherwise
     * the clip of the timeline range under [instant] is opened at the matching
     * offset. Nothing happens on a gap.
     */
    fun seek(instant: Instant) {
        // Inside the loaded window only the playhead moves; no video is reloaded.
        if (scrub(instant)) return
        val range = range(instant, _state.value.ranges) ?: return
        val eventId = range.eventId?.ifEmpty { null } ?: return
        val (start, end) = playbackWindow(range)
        // An unparseable range start gives a zero offset.
        val anchor = TimelineIso.parse(range.start) ?: instant
        // Example: range start 10:00:00 and instant 10:02:30.5 give 150.5 seconds. An instant
        // before the start is clamped to 0.
        val offsetSeconds = ((instant.toEpochMilli() - anchor.toEpochMilli()) / 1000.0).coerceAtLeast(0.0)
        loadEventVideo(
            eventId = eventId,
            windowStart = start,
            windowEnd = end,
            offsetSeconds = offsetSeconds,
            eventIdentity = eventId,
        )
    }

    /** Seek within the loaded clip's window; false when [instant] lies outside it. */
    fun scrub(instant: Instant): Boolean {
        val seconds = offsetSeconds(instant, _state.value.playbackWindow) ?: return false
        _state.update { current ->
            current.copy(seekRequest = PlaybackSeekRequest(seconds, (current.seekRequest?.nonce ?: 0) + 1))
        }
        return true
    }

    /**
     * Select the clip (window, seek offset, identity), then load the camera
     * orientation and the clip's video. Ignored while a video is loading.
     *
     * The rotation hint is taken from [eventIdentity]'s marker (null when there is
     * none), and the previous clip's share state is cleared.
     */
    private fun loadEventVideo(
        eventId: String,
        windowStart: String,
        windowEnd: String?,
        offsetSeconds: Double,
        eventIdentity: String? = null,
    ) {
        // A seek or open made during a load is dropped, not queued.
        if (_state.value.cloudVideo.loading) return
        _state.update {
            // With no matching marker the hint becomes null, so the previous clip's rotation hint
            // is not carried over.
            val declaredHint =
                it.markers.firstOrNull { event -> event.eventId == eventIdentity }
                    ?.videoDisplayRotationNeeded
            it.copy(
                playback = it.playback.copy(videoDisplayRotationNeeded = declaredHint),
                cloudVideo = it.cloudVideo.copy(loading = true, response = null, retriedAfterPlaybackFailure = false),
                playbackWindow = LoadedMediaWindow(TimelineIso.parse(windowStart) ?: Instant.EPOCH, windowEnd?.let(TimelineIso::parse)),
                seekRequest = PlaybackSeekRequest(offsetSeconds.coerceAtLeast(0.0), (it.seekRequest?.nonce ?: 0) + 1),
                playingEventIdentity = eventIdentity,
                shareProgress = null,
                shareInFlight = false,
                shareFailure = null,
                shareFile = null,
            )
        }
        viewModelScope.launch {
            // The orientation is only stored when it was read successfully.
            val orientation = settingsRepository.getVideoOrientation(deviceId)
            // On failure the previous orientation stays in place.
            if (orientation is DevicesResult.Success) {
                _state.update {
                    it.copy(playback = it.playback.copy(orientation = orientation.data))
                }
            }
            // The video is requested only after the orientation step completes.
            val result = eventsRepository.getEventVideo(eventId, deviceId)
            _state.update { it.copy(cloudVideo = it.cloudVideo.applying(result)) }
        }
    }

    /**
     * Reload the playing clip's video once after a playback failure; later
     * failures are not retried.
     */
    fun reloadCloudVideoAfterPlaybackFailure() {
        val eventId = _state.value.playingEventIdentity ?: return
        val current = _state.value.cloudVideo
        // A retry needs a loaded URL and happens at most once per clip; loadEventVideo resets the
        // flag.
        if (current.url == null || current.retriedAfterPlaybackFailure || current.loading) return
        _state.update {
            it.copy(
                cloudVideo =
                    it.cloudVideo.copy(
                        loading = true,
                        response = null,
                        retriedAfterPlaybackFailure = true,
                    ),
            )
        }
        viewModelScope.launch {
            val result = eventsRepository.getEventVideo(eventId, deviceId)
            _state.update { it.copy(cloudVideo = it.cloudVideo.applying(result)) }
        }
    }

    /** Load the coverage of [coverageDayStarts], unless a load is already running. */
    private suspend fun loadCoverage() {
        // sequence() still clears sequenceLoading when this returns early.
        if (_state.value.coverageLoading) return
        _state.update { it.copy(coverageLoading = true, coverageError = null, coverageFailure = null) }
        // Chosen after loadDay in the same sequence, so an unreadable device zone can use the
        // timeline just loaded.
        val coverageZone = coverageZoneForRequest()
        val days = coverageDayStarts().map { TimelineIso.format(coverageStart(it, coverageZone)) }
        // The zone travels with the response so hasRecording matches days in the zone they were
        // requested in.
        applyCoverage(timelineRepository.getCoverageSummary(deviceId, days), coverageZone)
    }

    /**
     * Store a coverage response together with the zone its days were requested in.
     * A failure clears the coverage days.
     */
    private fun applyCoverage(result: DevicesResult<CoverageSummaryResponse>, requestedZone: ZoneId) =
        _state.update { current ->
            when (result) {
                is DevicesResult.Success ->
                    current.copy(
                        coverageLoading = false,
                        coverage = result.data.days,
                        coverageError = null,
                        coverageFailure = null,
                        coveragePartial = result.data.partial,
                        coverageZone = requestedZone,
                    )
                is DevicesResult.ApiFailure ->
                    current.copy(
                        coverageLoading = false,
                        coverage = emptyList(),
                        coverageError = result,
                        coveragePartial = false,
                    )
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    current.copy(
                        coverageLoading = false,
                        coverage = emptyList(),
                        coverageFailure = result,
                        coveragePartial = false,
                    )
            }
        }

    /** Load the selected day's timeline, then its first marker page. */
    private suspend fun loadDay(dayStart: Instant) {
        loadTimeline(dayStart)
        if (_state.value.selectedDayStart != dayStart) return
        loadMarkers(dayStart, cursor = null)
    }

    /**
     * Load [dayStart]'s timeline for its civil date with the device's request zone.
     */
    private suspend fun loadTimeline(dayStart: Instant) {
        // The timeline is null while loading, so coverageZoneForRequest falls back to zone until
        // it arrives.
        _state.update {
            it.copy(
                timelineLoading = true,
                timeline = null,
                timelineError = null,
                timelineFailure = null,
                timelineLoaded = false,
            )
        }
        // requestTz is null when the device declared a usable zone; the timeline then asks in that zone.
        val result = timelineRepository.getTimeline(deviceId, civilDate(dayStart), requestTz ?: zone.id)
        // A response for a day that is no longer selected is dropped.
        if (_state.value.selectedDayStart != dayStart) return
        applyTimeline(result)
    }

    /**
     * Store a timeline load's outcome. An [DevicesResult.ApiFailure] goes to
     * [PlaybackTimelineUiState.timelineError]; transport and decode failures go to
     * [PlaybackTimelineUiState.timelineFailure].
     */
    private fun applyTimeline(result: DevicesResult<TimelineResponse>) =
        _state.update {
            when (result) {
                is DevicesResult.Success ->
                    it.copy(
                        timelineLoading = false,
                        timeline =
                            result.data,
                        timelineError = null,
                        timelineFailure = null,
                        timelineLoaded = true,
                    )

                is DevicesResult.ApiFailure ->
                    it.copy(
                        timelineLoading = false,
                        timeline = null,
                        timelineError = result,
                        timelineLoaded = false,
                    )

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    it.copy(
                        timelineLoading = false,
                        timeline = null,
                        timelineFailure = result,
                        timelineLoaded = false,
                    )
            }
        }

    /** Load one page of the day's markers (a fresh read starts at the first page). */
    private suspend fun loadMarkers(dayStart: Instant, cursor: String?) {
        _state.update {
            it.copy(
                markersLoading = true,
                markers = if (cursor == null) emptyList() else it.markers,
                markersNextCursor = if (cursor == null) null else it.markersNextCursor,
                markersError = null,
                markersFailure = null,
            )
        }
        val result =
            eventsRepository.listEvents(
                deviceId = deviceId,
                eventType = _state.value.eventTypeFilter,
                date = civilDate(dayStart),
                tz = requestTz,
                cursor = cursor,
                limit = EventsContract.LIMIT_MAX,
            )
        // A page for a day that is no longer selected is dropped.
        if (_state.value.selectedDayStart != dayStart) return
        // Thumbnails are warmed only for successful pages.
        if (result is DevicesResult.Success) {
            // Warm the thumbnails of the page before it is shown, so the rows find
            // them cached.
            thumbnailWarmer.warm(
                (result.data.items ?: emptyList())
                    // Only events with a thumbnail URL have a thumbnail to warm.
                    .filter { !it.thumbnailUrl.isNullOrEmpty() }
                    .mapNotNull { DeviceThumbnailLoader.cacheIdentity(it.deviceId, it.eventId) },
            )
        }
        applyMarkers(result, appending = cursor != null)
    }

    /**
     * Store a marker page, appended to the current markers when [appending].
     * Failures keep the current markers.
     */
    private fun applyMarkers(
        result: DevicesResult<EventListResponse>,
        appending: Boolean,
    ) = _state.update {
        // Failures keep markers and markersNextCursor, so loadMoreMarkers can retry the same
        // cursor.
        when (result) {
            is DevicesResult.Success ->
                it.copy(
                    markersLoading = false,
                    markers = (result.data.items ?: emptyList()).let { page -> if (appending) it.markers + page else page },
                    markersNextCursor = result.data.nextCursor,
                    markersError = null,
                    markersFailure = null,
                )

            is DevicesResult.ApiFailure ->
                it.copy(
                    markersLoading = false,
                    markersError = result,
                )

            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure ->
                it.copy(
                    markersLoading = false,
                    markersFailure = result,
                )
        }
    }

    /**
     * The start of today in [zone], read from [clock].
     */
    private fun startOfToday(): Instant {
        return startOfDay(Instant.now(clock))
    }

    /** The start-of-day instant in [zone] containing [instant]. */
    private fun startOfDay(instant: Instant): Instant {
        val zoneDate = instant.atZone(zone).toLocalDate()
        // atStartOfDay(ZoneId) gives the earliest valid time of the date. On a transition day with
        // no midnight, that can be after 00:00.
        return zoneDate.atStartOfDay(zone).toInstant()
    }

    /**
     * The starts of the 31 days in [zone] — today first, then earlier days — that
     * coverage is requested for.
     */
    fun coverageDayStarts(): List<Instant> {
        val today = Instant.now(clock).atZone(zone).toLocalDate()
        // Index 0 is today and index 30 is thirty days back, 31 entries in all. Each one starts a
        // day in zone.
        return (0 until 31).map { daysBack -> today.minusDays(daysBack.toLong()).atStartOfDay(zone).toInstant() }
    }

    /** The civil date `YYYY-MM-DD` of [dayStart] in [zone] — the API day key. */
    fun civilDate(dayStart: Instant): String = dayStart.atZone(zone).toLocalDate().toString()

    /**
     * Whether [dayStart] has a recording according to the coverage, or null when
     * unknown. The day is matched on its start in the zone coverage was requested
     * in. On a partial coverage only a positive answer is trusted.
     */
    fun hasRecording(dayStart: Instant): Boolean? {
        val current = _state.value
        // Before any successful coverage load, coverageZone is null and zone is used.
        val start = coverageStart(dayStart, current.coverageZone ?: zone)
        // The match is on the exact instant; a day absent from the response yields null.
        val declared = current.coverage.firstOrNull { TimelineIso.parse(it.start) == start }?.hasRecording
        if (!current.coveragePartial) return declared
        // On partial coverage a false becomes null (unknown).
        return if (declared == true) true else null
    }

    /**
     * Whether the selected day is known to have no cloud recording. Always false
     * when the entitlement is none or no day is selected.
     */
    fun selectedDayHasNoCloudRecording(): Boolean {
        val current = _state.value
        val selected = current.selectedDayStart ?: return false
        // With no entitlement, a missing recording is never reported.
        if (current.entitlementIsNone) return false
        return hasRecording(selected) == false
    }

    companion object {
        /**
         * The playback window of [event]: its start time and end time, or null when
         * it has no (or an empty) start time.
         */
        fun playbackWindow(event: AppEvent): Pair<String, String?>? =
            event.startTime?.ifEmpty { null }?.let { it to event.endTime }

        /** A timeline range's playback window: its start and end. */
        fun playbackWindow(range: TimelineRange): Pair<String, String?> = range.start to range.end

        /**
         * The `available` cloud recording with the latest parseable start time, or
         * null when there is none.
         */
        fun mostRecentDeclaredCloudRecording(markers: List<AppEvent>): AppEvent? =
            markers.filter { it.cloudVideoState == "available" }
                .mapNotNull { marker -> TimelineIso.parse(marker.startTime)?.let { marker to it } }
                .maxByOrNull { (_, anchor) -> anchor }?.first

        /**
         * The first range containing [instant] (inclusive bounds), or null on a gap.
         */
        fun range(instant: Instant, ranges: List<TimelineRange>): TimelineRange? = ranges.firstOrNull { range ->
            range.instants?.let { (start, end) ->
                !start.isAfter(instant) && !end.isBefore(instant)
            } == true
        }

        /**
         * The offset in seconds of [instant] inside [window] (end inclusive), or
         * null when there is no window or [instant] lies before its start or after
         * its end. A window without an end is open-ended.
         */
        fun offsetSeconds(instant: Instant, window: LoadedMediaWindow?): Double? {
            if (window == null || instant.isBefore(window.start)) return null
            if (window.end?.let { instant.isAfter(it) } == true) return null
            // Example: window 12:00:00 to 12:05:00 and instant 12:01:15 give 75.0. The end instant
            // itself still returns 300.0.
            return (instant.toEpochMilli() - window.start.toEpochMilli()) / 1000.0
        }
    }
}
