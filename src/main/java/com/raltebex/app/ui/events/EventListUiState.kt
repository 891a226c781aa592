package com.raltebex.app.ui.events

import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventBatchDeleteResponse
import com.raltebex.app.data.events.EventDaySummary
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.EventTimeRange
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.events.marks.StarKey
import com.raltebex.app.ui.ai.AiEntryDecision

/**
 * UI model for the events list screen.
 */
data class EventListUiState(
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val loaded: Boolean = false,
    val events: List<AppEvent> = emptyList(),
    /**
     * Next-page cursor. Non-null means "there is more".
     */
    val nextCursor: String? = null,
    /**
     * One [EventListLoadedPage] per loaded page of [events], in display order. Their
     * counts partition [events] into page slices; [withoutDeletedRows] decrements
     * them so they keep matching the rows each slice holds.
     */
    val pages: List<EventListLoadedPage> = emptyList(),
    val deviceIdFilter: String? = null,
    val eventTypeFilter: String? = null,
    /**
     * Active calendar day (`yyyy-MM-dd`), or null for the unfiltered feed.
     */
    val date: String? = null,
    /**
     * Active hour band, or null for the whole day.
     */
    val timeRange: EventTimeRange? = null,
    /**
     * Category counts for [date], or null when not fetched.
     */
    val daySummary: EventDaySummary? = null,
    /**
     * Which month [daySummary] belongs to (a `yyyy-MM-01` key).
     */
    val daySummaryMonth: String? = null,
    /**
     * `date → EventDaySummary` summaries for the calendar.
     */
    val calendarSummaries: Map<String, EventDaySummary> = emptyMap(),
    /**
     * Sub-filter: only events that have an AI summary.
     */
    val aiSummaryOnly: Boolean = false,
    /**
     * Sort direction of the list. default=[EventSortDirection.DEFAULT].
     */
    val sortDirection: EventSortDirection = EventSortDirection.DEFAULT,
    /** deviceId -> device name. */
    val deviceNames: Map<String, String> = emptyMap(),
    /**
     * deviceId -> name for devices that were removed, kept separate from
     * [deviceNames].
     */
    val removedDeviceNames: Map<String, String> = emptyMap(),
    /**
     * Order of the device ids in [removedDeviceNames]. default=empty.
     */
    val removedDeviceOrder: List<String> = emptyList(),
    /**
     * deviceId -> role name; read by [canDelete].
     */
    val deviceRoles: Map<String, String> = emptyMap(),
    /**
     * deviceId -> the device's capability strings.
     */
    val deviceCapabilities: Map<String, Set<String>> = emptyMap(),
    /**
     * Row deletes in flight, keyed by the row's [EventShareTarget]. Empty when idle.
     * default=empty.
     */
    val deleteInFlight: Set<EventShareTarget> = emptySet(),
    /**
     * eventId of the row whose clip fetch (share or download) is in flight, or null.
     */
    val clipInFlightEventId: String? = null,
    /**
     * Whether the in-flight clip at [clipInFlightEventId] is a SHARE and not a
     * DOWNLOAD. Meaningful only while [clipInFlightEventId] is non-null.
     * default=false.
     */
    val clipInFlightForShare: Boolean = false,
    /**
     * Progress of the in-flight [clipInFlightEventId] clip, 0–100, or null.
     * default=null.
     */
    val clipProgressPercent: Int? = null,
    /**
     * A fetched clip awaiting handling by the screen, or null. default=null.
     */
    val clipToSend: EventListClip? = null,
    /**
     * Last row-action failure to surface to the user, or null. default=null.
     */
    val rowActionFailure: EventListShareFailure? = null,
    /** True while a bulk delete is submitting. default=false. */
    val bulkDeleteInFlight: Boolean = false,
    /**
     * Result of the last bulk delete. default=null.
     */
    val bulkDeleteOutcome: EventBatchDeleteResponse? = null,
    /**
     * A bulk-delete transport failure to surface. default=null.
     */
    val bulkDeleteFailure: DevicesResult<*>? = null,
    /**
     * List-level banner notice, or null when there is none. default=null.
     */
    val listNotice: EventListNotice? = null,
    /**
     * The starred [StarKey]s; read by [isStarred]. default=empty.
     */
    val starKeys: Set<StarKey> = emptySet(),
    /**
     * Progress of an in-flight multi-select download batch, or null when no
     * batch is running. default=null.
     */
    val bulkDownload: EventBulkDownloadProgress? = null,
    /**
     * The targets currently being bulk-downloaded. Empty when no batch runs.
     * default=empty.
     */
    val bulkInFlightTargets: Set<EventShareTarget> = emptySet(),
    /**
     * Last mark-read / mark-unread failure, or null. default=null.
     */
    val markReadFailure: DevicesResult<*>? = null,
    /**
     * Display order of device ids. default=empty.
     */
    val deviceOrder: List<String> = emptyList(),
    /**
     * Time zone name per device id, or null until known; while null, day grouping
     * is deferred ([dayZoning] is null). default=null.
     */
    val deviceTimeZones: Map<String, String>? = null,
    /**
     * Account-scoped smart-search grant. Null until loaded.
     */
    val accountSmartSearchGrant: Boolean? = null,
    /**
     * Load failure, or null. default=null.
     */
    val error: DevicesResult<*>? = null,
    /**
     * True while [events] comes from the cache rather than a live load.
     * default=false.
     */
    val fromCache: Boolean = false,
    /**
     * Scroll position to restore, or null. default=null.
     */
    val scrollAnchor: EventListCache.CloudAnchor? = null,
    /**
     * Extra consecutive days appended after [date]; the last one is [tailDate].
     * default=empty.
     */
    val followingDates: List<String> = emptyList(),
    /**
     * True once no further following day can be appended. default=false.
     */
    val followingEnded: Boolean = false,
    /**
     * Month → summary entries consulted by [navSummary] and [knownSummaries].
     */
    val navSummaries: Map<String, EventDaySummary> = emptyMap(),
    /**
     * The newest day loaded ahead of [date], or null; see [headDate].
     */
    val newerDate: String? = null,
    /**
     * Pagination token for loading newer events.
     */
    val newerCursor: String? = null,
    /** True while a newer-events load is in flight. */
    val newerLoading: Boolean = false,
    /**
     * True once no newer events remain to load. default=false.
     */
    val newerEnded: Boolean = false,
    /**
     * A failed newer-events load, or null. default=null.
     */
    val newerFailure: DevicesResult<*>? = null
) {
    /**
     * Whether a pull-down at the top should continue loading newer events: only for a
     * live, loaded day list in [EventSortDirection.DESC] without a time band.
     */
    val pullContinuesNewer: Boolean
        get() =
            date != null && timeRange == null && sortDirection == EventSortDirection.DESC && loaded && !fromCache &&
                // A reached newest end stops it, but a failed newer load does not.
                !newerEnded && (error == null || newerFailure != null)

    /**
     * The newest loaded day: [newerDate], else [date].
     */
    val headDate: String?
        get() = newerDate ?: date

    /**
     * The oldest loaded day: the last of [followingDates], else [date].
     */
    val tailDate: String?
        get() = followingDates.lastOrNull() ?: date

    /**
     * Summary to show for [month] (a `yyyy-MM-01` key): its [navSummaries] entry
     * if present, else [daySummary] when [daySummaryMonth] matches.
     */
    fun navSummary(month: String): EventDaySummary? =
        navSummaries[month] ?: daySummary?.takeIf { daySummaryMonth == month }

    /**
     * Month → summary pairs known: [navSummaries] overlaid by the current
     * [daySummaryMonth] / [daySummary] pair.
     */
    val knownSummaries: Map<String, EventDaySummary>
        get() = navSummaries + listOfNotNull(
            daySummaryMonth?.let { month -> daySummary?.let { month to it } },
        )

    /**
     * True iff another page can be loaded: never after a [error]; otherwise when
     * [nextCursor] is set, or when a live day list without a time band can still
     * follow to further days.
     */
    val hasMore: Boolean
        get() = if (error != null) {
            // A failure stops paging even with a [nextCursor] set, so scrolling to the end does
            // not retry a failed load.
            false
        } else {
            // Without a cursor, a day list can still continue into following days, but never from
            // cache, with a time band, or once [followingEnded].
            nextCursor != null ||
                (date != null && timeRange == null && loaded && !fromCache && !followingEnded)
        }

    /**
     * Smart-search entry, or null while the account grant is still loading.
     */
    val accountSmartSearchEntry: AiEntryDecision?
        get() =
            accountSmartSearchGrant?.let { AiEntryDecision.of(it) }

    /**
     * The page-slice index containing event index [index], via a cumulative-count
     * walk over [pages]. Null when [index] is negative or past the loaded pages.
     */
    fun pageIndexOfEventAt(index: Int): Int? {
        // Negative indexes are rejected before the walk, which would otherwise return slice 0 for
        // them.
        if (index < 0) return null
        var total = 0
        pages.forEachIndexed { i, page ->
            total += page.count
            // Counts [20, 15]: index 19 gives slice 0, index 20 gives slice 1, and index 35 falls
            // through to null.
            if (index < total) return i
        }
        return null
    }

    /**
     * The event-index range of page slice [page], located by a cumulative-count
     * walk over [pages]. Null when [page] is out of range OR when the counts run
     * past the loaded rows.
     */
    fun rangeOfPage(page: Int): IntRange? {
        if (page !in pages.indices) return null
        // Start is the sum of the counts before [page]. With counts [20, 15, 10], page 2 spans 35
        // until 45.
        val start = pages.take(page).sumOf { it.count }
        val end = start + pages[page].count
        // Counts that run past the loaded rows yield null, not a range that would index outside
        // [events]; with 40 rows, page 2 above is null.
        if (end > events.size) return null
        return start until end
    }

    /**
     * The day zoning built from [deviceTimeZones] and the devices of the loaded
     * [events], or null while [deviceTimeZones] is unknown.
     */
    val dayZoning: EventListGrouping.Zoning?
        get() {
            // Without time zones no zoning exists, so [renderedRows] stays empty and
            // [timeZoneNote] stays null.
            val zones = deviceTimeZones ?: return null
            // Only devices that have events on the page feed the zoning; events without a deviceId
            // are skipped.
            val onPage = events.mapNotNull { it.deviceId }.toSet()
            return EventListGrouping.zoning(zones, onPage)
        }

    /**
     * The ordered rows the grid renders, derived from [events] + [dayZoning].
     * Empty when [dayZoning] is null.
     */
    val renderedRows: List<EventListGrouping.Row>
        get() = dayZoning?.let { EventListGrouping.rows(events, it) } ?: emptyList()

    /**
     * The [dayZoning] basis for the time-zone note, or null when [events] is empty
     * or there is no zoning.
     */
    val timeZoneNote: EventListGrouping.Zoning.Basis?
        get() = if (events.isEmpty()) null else dayZoning?.basis

    /**
     * The action target of [event], or null unless both its `eventId` and its
     * `deviceId` are present and non-empty.
     */
    fun shareTarget(event: AppEvent): EventShareTarget? {
        // An empty id is rejected the same as a missing one, so every returned target has two
        // non-empty ids.
        val eventId = event.eventId?.takeIf { it.isNotEmpty() } ?: return null
        val deviceId = event.deviceId?.takeIf { it.isNotEmpty() } ?: return null
        return EventShareTarget(eventId, deviceId)
    }

    /**
     * True iff [event] has a [shareTarget] and the role of its device allows
     * deleting, per [EventDetailUiState.canDelete].
     */
    fun canDelete(event: AppEvent): Boolean {
        val target = shareTarget(event) ?: return false
        // A device with no entry in [deviceRoles] passes null as its role.
        return EventDetailUiState.canDelete(deviceRoles[target.deviceId])
    }

    /**
     * True iff [event] can be downloaded: it has a [shareTarget] and a non-empty
     * start time.
     */
    fun canDownload(event: AppEvent): Boolean =
        shareTarget(event) != null && !event.startTime.isNullOrEmpty()

    /**
     * True iff exactly one event is selected and it can be downloaded.
     */
    fun canShareOrDownloadSelection(selected: List<AppEvent>): Boolean =
        selected.size == 1 && canDownload(selected[0])

    /**
     * True iff the selection is non-empty and every selected event has a
     * [shareTarget].
     */
    fun canDeleteSelection(selected: List<AppEvent>): Boolean =
        selected.isNotEmpty() && selected.all { shareTarget(it) != null }

    /** True iff [event] is starred — its key is in the [starKeys] set. */
    fun isStarred(event: AppEvent): Boolean {
        // An event with no [StarKey] is never reported as starred.
        val key = StarKey.forEvent(event) ?: return false
        return StarKey.isStarred(starKeys, key)
    }

    /**
     * True iff any of the selection [selected] is still unread.
     */
    fun selectionHasUnread(selected: List<AppEvent>): Boolean = selected.any { it.readAt == null }

    /**
     * True iff any of the selection [selected] is not starred.
     */
    fun selectionHasUnstarred(selected: List<AppEvent>): Boolean = selected.any { !isStarred(it) }

    /**
     * True iff no download is in progress and any selected row can be downloaded.
     */
    fun canDownloadSelection(selected: List<AppEvent>): Boolean =
        bulkDownload == null && clipInFlightEventId == null && selected.any { canDownload(it) }

    /** True iff [event]'s target is in [bulkInFlightTargets]. */
    fun isBulkDownloading(event: AppEvent): Boolean {
        // Rows without a target can never be part of a bulk batch.
        val target = shareTarget(event) ?: return false
        return target in bulkInFlightTargets
    }

    /**
     * Event ids with a row action in flight: the deletes in [deleteInFlight] plus
     * [clipInFlightEventId].
     */
    fun rowActionInFlightEventIds(): Set<String> =
        deleteInFlight.mapTo(mutableSetOf(), EventShareTarget::eventId) +
            listOfNotNull(clipInFlightEventId)

    /**
     * [targets]'s rows removed without a reload: [events] filtered and each
     * [pages] slice's count reduced by the rows removed from it, so the counts keep
     * matching [events]. Returns this state when nothing was removed.
     */
    fun withoutDeletedRows(targets: Set<EventShareTarget>): EventListUiState {
        // An empty set returns this unchanged without scanning [events].
        if (targets.isEmpty()) return this
        val deleted = mutableListOf<AppEvent>()
        val kept = mutableListOf<AppEvent>()
        // Slice index to the number of its rows removed in this call.
        val lostFromSlice = HashMap<Int, Int>()
        events.forEachIndexed { eventIndex, event ->
            if (shareTarget(event)?.let { it in targets } == true) {
                deleted += event
                // A row past the last slice, where counts run short of [events], is still removed
                // from [events] but reduces no count.
                pageIndexOfEventAt(eventIndex)?.let { slice ->
                    lostFromSlice[slice] = (lostFromSlice[slice] ?: 0) + 1
                }
            } else {
                kept += event
            }
        }
        // No event matched, so the same instance is returned and observers comparing states see no
        // change.
        if (deleted.isEmpty()) return this
        // Slices keep their position even when emptied; only their counts change.
        val keptPages = pages.mapIndexed { slice, page ->
            lostFromSlice[slice]?.let { lost -> page.copy(count = page.count - lost) } ?: page
        }
        // Example: pages [20, 15]; removing one row at index 5 and two in 20..34 gives [19, 13]
        // over 32 kept rows.
        return copy(events = kept, pages = keptPages)
    }

    fun isThumbnailDownloading(event: AppEvent): Boolean {
        // A row in the bulk batch counts as downloading whatever the single-clip fields hold.
        if (isBulkDownloading(event)) return true
        val eventId = event.eventId ?: return false
        // Only a DOWNLOAD clip marks the thumbnail; a SHARE clip marks the card busy through
        // [isCardBusy] instead.
        return clipInFlightEventId == eventId && !clipInFlightForShare
    }

    /** Null while [event] is bulk-downloading; else its single-row download percent. */
    fun thumbnailDownloadPercent(event: AppEvent): Int? =
        if (isBulkDownloading(event)) null else downloadProgressPercent(event.eventId)

    /**
     * True iff [event]'s card is busy: its delete is in flight, or a share is
     * preparing for this row.
     */
    fun isCardBusy(event: AppEvent): Boolean {
        // A row without an eventId is never busy, since neither check below can match it.
        val eventId = event.eventId ?: return false
        val target = shareTarget(event)
        // A delete is matched by its full target, so a row with an eventId but no deviceId can
        // only be busy through a share clip.
        return (target != null && target in deleteInFlight) ||
            (clipInFlightEventId == eventId && clipInFlightForShare)
    }

    /**
     * Whether any filter (device, event type, AI summary, or day) is active.
     */
    val hasActiveFilters: Boolean
        get() = deviceIdFilter != null || eventTypeFilter != null ||
            aiSummaryOnly || date != null

    /**
     * Empty-state text: the filtered wording while [hasActiveFilters], else the
     * plain `events_empty_title`.
     */
    val emptyStateTextRes: Int
        get() = if (hasActiveFilters) {
            // A selected day counts as a filter, so an empty day shows the filtered wording.
            R.string.events_empty_filtered
        } else {
            R.string.events_empty_title
        }

    /**
     * [clipProgressPercent] when [eventId] is the in-flight clip's row, else null.
     */
    fun downloadProgressPercent(eventId: String?): Int? =
        if (clipInFlightEventId != null && clipInFlightEventId == eventId) {
            clipProgressPercent
        } else {
            null
        }
}
