package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdDateSummaryResponse
import com.raltebex.app.data.devices.SdPlaybackContract
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.ui.events.EventSortDirection
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/**
 * Everything the SD playback screen needs to render. Dates are expressed in
 * the camera's local zone.
 */
data class SdPlaybackUiState(
    /** The month being browsed; null until it is known. */
    val month: YearMonth? = null,
    /** The camera-local zone; defaults to [CameraTimeZone.DEFAULT_ZONE]. */
    val zone: ZoneId = CameraTimeZone.DEFAULT_ZONE,
    /** Label shown for the camera's time zone. */
    val timezoneLabel: String? = null,

    val localizationFailure: DevicesResult<*>? = null,
    val summaryLoading: Boolean = false,
    val summary: SdDateSummaryResponse? = null,
    val summaryFailure: DevicesResult<*>? = null,

    val selectedDay: Int? = null,
    val clipsLoading: Boolean = false,
    val clips: List<SdClip> = emptyList(),
    /** Raw paging cursor from the device; passed back verbatim. */
    val nextTs: String? = null,
    /** True once the clips for the selected day have been fully loaded. */
    val clipsLoaded: Boolean = false,
    val clipsFailure: DevicesResult<*>? = null,
    /** Whether the device supports choosing the list sort direction. */
    val sortDirectionSupported: Boolean = false,
    /** The sort direction chosen for the clip list. */
    val sortDirection: EventSortDirection = EventSortDirection.DEFAULT,
    /** True while the screen shows a list restored from cache. */
    val fromCache: Boolean = false,
    /** The scroll position to restore for a cached list; null when there is none. */
    val scrollAnchor: EventListCache.SdAnchor? = null,
    /** Date summaries per month. */
    val summaries: Map<YearMonth, SdDateSummaryResponse> = emptyMap(),
    /** First pages of the days following the selected day. */
    val followingDays: List<SdDayPage> = emptyList(),
) {
    /**
     * The direction sent with list requests — null when the device does not
     * support choosing a direction.
     */
    val requestDirection: EventSortDirection?
        get() = if (sortDirectionSupported) sortDirection else null

    /** The direction the list is ordered in; ascending when none is requested. */
    val listDirection: EventSortDirection
        get() = requestDirection ?: EventSortDirection.ASC

    /**
     * The selected day as a date in the camera-local month. It is null when the month or day is
     * unset, or when the day does not exist in that month.
     */
    val selectedDate: LocalDate?
        get() {
            val m = month ?: return null
            val d = selectedDay ?: return null
            // YearMonth.atDay throws for an out-of-range day, so this check returns null instead.
            // Day 31 with month 2024-06 gives null, and day 29 with 2024-02 gives 2024-02-29.
            return if (m.isValidDay(d)) m.atDay(d) else null
        }

    /**
     * The full stream — the day's clips followed by the clips of any
     * following days' pages, in order.
     */
    val allClips: List<SdClip>
        get() = if (followingDays.isEmpty()) clips else clips + followingDays.flatMap { it.clips }

    /** Days within the viewed month that have at least one recording. */
    val daysWithRecordings: Set<Int>
        get() = summary?.days?.toSet() ?: emptySet()

    /**
     * True when the summary loaded without failure and reports no recordings
     * for the month. Requires a loaded summary so the initial empty state does
     * not count.
     */
    val showNoRecordingsThisMonth: Boolean
        get() =
            summaryFailure == null &&
                !summaryLoading &&
                summary?.days?.isEmpty() == true

    /**
     * True when the clips for the day finished loading without failure and
     * the list is empty.
     */
    val showNoClipsThisDay: Boolean
        get() =
            clipsFailure == null &&
                !clipsLoading &&
                clipsLoaded &&
                clips.isEmpty()

    /** True when the summary failed with the gateway's command acknowledgement timeout. */
    val summaryTimedOut: Boolean
        get() = summaryFailure.isAckTimeout()

    /**
     * True when the clip list failed with the same acknowledgement timeout as the summary check.
     * It is false whenever clipsFailure is null.
     */
    val clipsTimedOut: Boolean
        get() = clipsFailure.isAckTimeout()
}

/** True for an HTTP 504 `command_ack_timeout` API failure. */
fun DevicesResult<*>?.isAckTimeout(): Boolean =
    this is DevicesResult.ApiFailure &&
        httpStatus == SdPlaybackContract.HTTP_GATEWAY_TIMEOUT &&
        errorCode == "command_ack_timeout"
