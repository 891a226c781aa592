package com.raltebex.app.ui.playback

import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.CoverageDay
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.TimelineRange
import com.raltebex.app.data.devices.TimelineResponse
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventClipShareFileFetcher
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.EventsContract
import com.raltebex.app.ui.events.EventCloudVideoUiState
import java.time.Instant
import java.time.ZoneId

/**
 * The Playback surface state: timeline ranges, coverage calendar, event markers, the cloud player
 * and the share flow for the open marker.
 */
data class PlaybackTimelineUiState(
    /** The display zone; defaults to [CameraTimeZone.DEFAULT_ZONE]. */
    val zone: ZoneId = CameraTimeZone.DEFAULT_ZONE,
    /** The selected day start, or null. */
    val selectedDayStart: Instant? = null,

    // --- days/sequence timeline ---
    val sequenceLoading: Boolean = false,
    val timelineLoading: Boolean = false,
    val timeline: TimelineResponse? = null,
    val timelineError: DevicesResult.ApiFailure? = null,
    val timelineFailure: DevicesResult<*>? = null,
    val timelineLoaded: Boolean = false,

    // --- coverage calendar ---
    val coverageLoading: Boolean = false,
    val coverage: List<CoverageDay> = emptyList(),
    val coverageError: DevicesResult.ApiFailure? = null,
    val coverageFailure: DevicesResult<*>? = null,
    val coveragePartial: Boolean = false,
    val coverageZone: ZoneId? = null,

    // --- cursor-paged event markers ---
    val markersLoading: Boolean = false,
    val markers: List<AppEvent> = emptyList(),
    val markersNextCursor: String? = null,
    val markersError: DevicesResult.ApiFailure? = null,
    val markersFailure: DevicesResult<*>? = null,
    /** The active marker type filter, or null for all types. */
    val eventTypeFilter: String? = null,

    // --- playback ---
    val playback: CloudPlaybackUiState = CloudPlaybackUiState(),

    // --- cloud player ---
    val cloudVideo: EventCloudVideoUiState = EventCloudVideoUiState(),
    /** The media window loaded in the player, or null. */
    val playbackWindow: LoadedMediaWindow? = null,
    /** A pending seek request, or null. */
    val seekRequest: PlaybackSeekRequest? = null,
    /** The event id of the marker currently open in the player, or null. */
    val playingEventIdentity: String? = null,
    /** A user share tap on the playing marker is in flight. */
    val shareInFlight: Boolean = false,
    /** Share fetch percent; null = indeterminate/no share download in flight. */
    val shareProgress: Int? = null,
    /** The file ready to hand to the share sheet, or null. */
    val shareFile: EventClipShareFileFetcher.ShareFile? = null,
    /** The last share failure, or null. */
    val shareFailure: DevicesResult<*>? = null,
) {
    /** The marker whose event id matches [playingEventIdentity], or null. */
    val playingEvent: AppEvent?
        get() = playingEventIdentity?.let { id -> markers.firstOrNull { it.eventId == id } }

    /** Share target for the playing marker; null unless both its event id and device id are non-empty. */
    val shareTarget: EventShareTarget?
        get() = playingEvent?.let { e ->
            EventShareTarget(
                eventId = e.eventId?.takeIf(String::isNotEmpty) ?: return null,
                deviceId = e.deviceId?.takeIf(String::isNotEmpty) ?: return null,
            )
        }

    /**
     * The placeholder depends only on whether the player has a URL. Loading or error flags do not
     * affect it, so it stays up until cloudVideo.url is set and returns once the URL is cleared.
     */
    val showsPlayerPlaceholder: Boolean get() = cloudVideo.url == null

    /**
     * This passes through the cloud player's own failure and is kept apart from the timeline and
     * marker errors, so a playback error does not hide timeline data.
     */
    val cloudVideoErrorFailure: DevicesResult<*>? get() = cloudVideo.errorFailure

    // --- timeline ranges ---
    val ranges: List<TimelineRange> get() = timeline?.ranges ?: emptyList()

    /** True when the timeline reports no entitlement. */
    val entitlementIsNone: Boolean get() = timeline?.entitlement?.isNone == true

    /** A loaded, entitled day with no ranges and no timeline failure. */
    val dayHasNoRecording: Boolean
        get() = timelineLoaded && !entitlementIsNone && ranges.isEmpty() &&
            timelineError == null && timelineFailure == null

    /** True when the timeline response is marked truncated; null timeline ⇒ false. */
    val truncated: Boolean get() = timeline != null && timeline.truncated

    // --- errors ---
    val timelineErrorFailure: DevicesResult<*>? get() = timelineError ?: timelineFailure
    /**
     * The API failure wins over the transport failure when both are set, the same order as
     * timelineErrorFailure. The value is null only when neither is set. The markers list and next
     * cursor stay as they are, so markers loaded earlier can still show beside this error.
     */
    val markersErrorFailure: DevicesResult<*>? get() = markersError ?: markersFailure

    /** The canonical event types followed by the event type of every marker, each listed once. */
    val renderedEventTypes: List<String>
        get() = (EventsContract.EVENT_TYPES + markers.mapNotNull { it.eventType }).distinct()
}
