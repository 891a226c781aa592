package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventDaySummary
import com.raltebex.app.data.events.EventTimeRange
import com.raltebex.app.data.events.EventsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventListViewModel(
    private val eventsRepository: EventsRepository,
    private val sortStore: EventSortStore
) : ViewModel() {

    private val _state = MutableStateFlow(EventListUiState())
    /** Paged event list state exposed to the UI. */
    val state: StateFlow<EventListUiState> = _state

    /** URLs whose thumbnail recovery has already been requested; each URL is handled once. */
    private val thumbnailRecoveryRequested = mutableSetOf<String>()

    /** One recovery reload per page in flight at a time. */
    private val recoveryPagesInFlight = mutableSetOf<Int>()

    /** Bumped whenever the list query changes. */
    private var listEpoch = 0

    /** In-flight silent search for an anchor event not in loaded pages. */
    private var anchorSearch: AnchorSearch? = null

    /**
     * Active calendar drill-in plus whether the local-hour grouping should stick
     * to that day. Cleared whenever the list query changes.
     */
    private var dateNavigation: Pair<String, Boolean>? = null

    private var daySummaryJob: Job? = null
    private var filterTouched = false

    fun setSortDirection(direction: EventSortDirection) {
        // Re-selecting the current direction returns here without clearing the list or reloading.
        if (_state.value.sortDirection == direction) return
        // Sort changes the paged order, so the held page window is dropped.
        onQueryChanged()
        // Saved before the refresh so applyStoredSortDirection later restores the same order.
        sortStore.direction = direction
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            sections = emptyList(),
            sortDirection = direction
        )
        refresh()
    }

    fun applyStoredSortDirection() {
        // Reloads only when the stored direction differs from the one shown.
        setSortDirection(sortStore.direction)
    }

    /**
     * A list query parameter changed (filter, sort, device, selected date):
     * the held page window no longer describes the new query. Drop the window
     * and bump the epoch.
     */
    private fun onQueryChanged() {
        filterTouched = true
        dateNavigation = null
        anchorSearch = null
        listEpoch++
        _state.update {
            it.copy(
                hasMore = false,
                nextCursor = null,
                pages = emptyList(),
                anchorSearching = false,
                loadMoreError = null,
                totalCount = null,
                silentRefreshing = false,
                pageReloading = false,
                finalPageErrorPageIndex = null,
            )
        }
    }

    fun setEventTypeFilter(type: String?) {
        if (_state.value.eventTypeFilter == type) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            sections = emptyList(),
            eventTypeFilter = type
        )
        refresh()
    }

    fun applySmartFilters(types: Set<String>, range: EventTimeRange?) {
        // Sorting makes equal sets give equal strings, e.g. {"person", "car"} becomes
        // "car,person". An empty set becomes null, meaning no type filter.
        val eventType = types.sorted().joinToString(",").takeIf { it.isNotEmpty() }
        val selectedDate = _state.value.date
        // A time range applies only to a selected date; a full-day range or no date means no
        // range.
        val timeRange = range?.takeIf { !it.isFullDay && selectedDate != null }
        // Compared after normalising, so re-applying the same selection keeps the loaded pages.
        if (_state.value.eventTypeFilter == eventType && _state.value.timeRange == timeRange) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            sections = emptyList(),
            eventTypeFilter = eventType,
            timeRange = timeRange
        )
        refresh()
    }

    fun setAiSummaryOnly(on: Boolean) {
        if (_state.value.aiSummaryOnly == on) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            sections = emptyList(),
            aiSummaryOnly = on
        )
        refresh()
    }

    /** Status filter for the events query: "classified" when only AI-summarised events are shown. */
    private fun statusQueryValue(state: EventListUiState): String? {
        return if (state.aiSummaryOnly) "classified" else null
    }

    fun setDeviceIdFilter(deviceId: String?) {
        // An empty id means no device filter, the same as null.
        val normalized = deviceId?.takeIf { it.isNotEmpty() }
        if (_state.value.deviceIdFilter == normalized) return
        onQueryChanged()
        // The day summary is device-scoped too, so drop the previous device's calendar counts.
        daySummaryJob?.cancel()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            sections = emptyList(),
            deviceIdFilter = normalized,
            daySummary = null,
            daySummaryMonth = null,
            calendarSummaries = emptyMap(),
            eventTypeCounts = emptyMap()
        )
        refresh()
    }

    fun setDate(date: String?) {
        if (_state.value.date == date) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            sections = emptyList(),
            date = date,
            timeRange = null
        )
        // The time range was reset above because a range belongs to the previous date.
        refresh()
    }

    /** Selected date is Eastern Time only when present, i.e. only on by-date queries. */
    private fun dateTz(state: EventListUiState): String? {
        return state.date?.let { "America/New_York" }
    }

    /** Loads the day summary for a single month. */
    fun loadDaySummary(month: String, onLoaded: (EventDaySummary?) -> Unit = {}): Job? =
        loadDaySummaries(listOf(month)) { onLoaded(it[month]) }

    /**
     * Fetches the day summary of each requested month for the current device
     * filter and merges the results into the calendar map.
     *
     * A new request cancels the one in flight. If the device filter changes
     * while the months are loading, the job stops without committing anything.
     * Returns null when no month, or an empty month, is given.
     */
    fun loadDaySummaries(
        months: List<String>,
        onLoaded: (Map<String, EventDaySummary>) -> Unit = {}
    ): Job? {
        if (months.isEmpty()) return null
        if (months.any { it.isEmpty() }) return null
        daySummaryJob?.cancel()
        // The device filter in force for this request; results for another device must not land.
        val requestDeviceId = _state.value.deviceIdFilter
        val summaryJob = viewModelScope.launch {
            // Only the requested months are kept, and the commit replaces the whole calendar map,
            // so months outside this request are dropped from it.
            val summaries = _state.value.calendarSummaries.filterKeys(months::contains)
                .toMutableMap() // start from the summaries already held for these months
            for (month in months) {
                val result = eventsRepository.getEventDaySummary(month, requestDeviceId, "America/New_York")
                // Checked after each suspending fetch so a cancelled request never writes its
                // months into state.
                ensureActive()
                // A device filter change while this month was in flight invalidates
                // the whole set — bail before committing anything from it.
                if (_state.value.deviceIdFilter != requestDeviceId) return@launch
                if (result is DevicesResult.Success) summaries[month] = EventDaySummary.from(result.data)
            }
            // The last requested month becomes the shown day summary when it loaded.
            val anchorMonth = months.last()
            _state.update { current ->
                val merged = summaries.toMap()
                current.copy(
                    calendarSummaries = merged,
                    daySummary = summaries[anchorMonth] ?: current.daySummary,
                    daySummaryMonth = if (summaries[anchorMonth] != null) anchorMonth else current.daySummaryMonth
                )
            }
            onLoaded(summaries.toMap())
        }
        daySummaryJob = summaryJob
        return summaryJob
    }

    /**
     * A list thumbnail failed to load: reload the page that currently holds the
     * URL, at most once per URL.
     */
    fun thumbnailLoadFailed(url: String) {
        if (url.isEmpty()) return
        viewModelScope.launch {
            // The URL is marked before any other check, so a failure reported while the list is
            // loading or before the event is present still uses up that URL's single recovery.
            if (!thumbnailRecoveryRequested.add(url)) return@launch
            val s = _state.value
            // Only the first event carrying this URL counts, so a URL shared by events on several
            // pages reloads just one page.
            val flatIndex = s.events.indexOfFirst { it.thumbnailUrl == url }
            if (flatIndex < 0) return@launch
            val pageIndex = s.pageIndexOfEventAt(flatIndex) ?: return@launch
            // Skipped while a full load or a next-page load runs, since page indexes can shift
            // under it.
            if (s.loading || s.loadingMore) return@launch
            // A second failing thumbnail on a page whose reload is still pending does not start
            // another reload of that page.
            if (!recoveryPagesInFlight.add(pageIndex)) return@launch
            reloadPageInPlace(pageIndex)
        }
    }

}
