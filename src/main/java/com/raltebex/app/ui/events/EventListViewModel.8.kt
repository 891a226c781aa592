package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventDaySummary
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.marks.EventMarks
import java.time.Clock
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventListViewModel(
    private val eventsRepository: EventsRepository,
    private val clock: Clock,
    private val marks: EventMarks?,
) : ViewModel() {

    private val _state = MutableStateFlow(EventListUiState())
    private val state: StateFlow<EventListUiState> = _state

    private suspend fun loadFollowingDay(date: String, start: EventListUiState) {
        val key = cacheKey(start, start.sortDirection)
        val result = eventsRepository.listEvents(
            deviceId = start.deviceIdFilter,
            eventType = start.eventTypeFilter,
            status = statusQueryValue(start),
            date = date,
            tz = "America/New_York",
            sortOrder = start.sortDirection.wire,
        )
        val current = _state.value
        // The fetch suspends, so drop the result if the filters, sort or tail day changed
        // meanwhile; only the loading flag is cleared.
        if (cacheKey(current, current.sortDirection) != key || current.tailDate != start.tailDate) {
            _state.value = current.copy(loadingMore = false)
            return
        }
        if (result is DevicesResult.Success) {
            loadRemovedDeviceNames(result.data.items)
            warmThumbnails(result.data.items)
            val stillCurrent = _state.value
            // Checked again so marks are recorded only while the same list and tail day are still
            // shown.
            if (cacheKey(stillCurrent, stillCurrent.sortDirection) != key || stillCurrent.tailDate != start.tailDate) {
                _state.value = stillCurrent.copy(loadingMore = false)
                return
            }
            marks?.recordCloudEvents(result.data.items)
        }
        when (result) {
            is DevicesResult.Success -> {
                // The page for a following day stores no cursor of its own and is tagged with that
                // day, which is also added to followingDates.
                _state.update { s ->
                    s.copy(
                        loadingMore = false,
                        events = s.events + result.data.items,
                        nextCursor = result.data.nextCursor,
                        pages = s.pages + EventListLoadedPage(
                            nextCursor = null,
                            returnedEvents = result.data.items.size,
                            sortDirection = start.sortDirection,
                            tailDate = date,
                        ),
                        loadMoreError = null,
                        followingDates = s.followingDates + date,
                    )
                }
                // Equal to the current key here, because both checks above passed.
                persistList(cacheKey(start, start.sortDirection))
                continueTowardAnchor()
            }
            is DevicesResult.ApiFailure -> followFailed(result)
            is DevicesResult.TransportFailure -> followFailed(result)
            is DevicesResult.DecodeFailure -> followFailed(result)
        }
    }

    // The latest current month across the camera zones and the calendar zone; zones that fail to parse
    // are skipped, and the default camera zone is used when none is left.
    fun latestTodayMonth(state: EventListUiState): String {
        val zones = (state.deviceTimeZones?.values.orEmpty() + "America/New_York")
            .mapNotNull { runCatching { ZoneId.of(it) }.getOrNull() }
        // yyyy-MM strings are zero-padded, so the largest string is the latest month.
        return zones.map { YearMonth.now(clock.withZone(it)).toString() }.maxOrNull()
            ?: YearMonth.now(clock.withZone(CameraTimeZone.DEFAULT_ZONE)).toString()
    }

    /**
     * The current day and direction of the navigation in progress. A new request replaces it,
     * which makes an older loop stop at its next check.
     */
    private var dateNavigation: Pair<String, Boolean>? = null

    /**
     * Counts only while a load is running, so a leftover value does not report navigation.
     */
    val dateNavigationInFlight: Boolean
        get() = dateNavigation != null && _state.value.loadingMore

    fun dateNavigationHandled() {
        dateNavigation = null
    }

    fun adjacentEventDates(current: String?): Pair<Continuation, Continuation> =
        Companion.adjacentEventDates(current, _state.value.knownSummaries, latestTodayMonth(_state.value))

    // Fetches month summaries until the adjacent day with events is known, then jumps to it.
    fun navigateDate(current: String, earlier: Boolean) {
        val start = _state.value
        // Only one list load or navigation runs at a time.
        if (start.loading || start.loadingMore) return
        val key = cacheKey(start, start.sortDirection)
        dateNavigation = current to earlier
        _state.value = start.copy(loadingMore = true, loadMoreError = null)
        viewModelScope.launch {
            // Each pass either finishes, stops, or stores one more month summary before asking
            // again.
            while (true) {
                val s = _state.value
                if (cacheKey(s, s.sortDirection) != key || dateNavigation != (current to earlier)) break
                val continuation = Companion.adjacentEventDates(
                    current,
                    s.knownSummaries,
                    latestTodayMonth(s),
                ).let { (earlierStep, laterStep) -> if (earlier) earlierStep else laterStep }
                when (continuation) {
                    Continuation.End -> {
                        dateNavigation = null
                        _state.update { it.copy(loadingMore = false) }
                        return@launch
                    }
                    is Continuation.Day -> {
                        // Cleared before jumping, so dateNavigationInFlight is already false
                        // during the jump.
                        dateNavigation = null
                        _state.update { it.copy(loadingMore = false) }
                        jumpToDate(continuation.date)
                        return@launch
                    }
                    is Continuation.FetchMonth -> {
                        val result = eventsRepository.getEventDaySummary(
                            month = continuation.month,
                            deviceId = s.deviceIdFilter,
                            tz = "America/New_York",
                        )
                        val latest = _state.value
                        // A changed list or a newer navigation drops this month's result.
                        if (cacheKey(latest, latest.sortDirection) != key || dateNavigation != (current to earlier)) {
                            _state.update { it.copy(loadingMore = false) }
                            return@launch
                        }
                        if (result is DevicesResult.Success) {
                            _state.update {
                                it.copy(navSummaries = it.navSummaries + (continuation.month to EventDaySummary.from(result.data)))
                            }
                        } else {
                            // On failure the month is not stored, so a later navigation fetches it
                            // again.
                            followFailed(result)
                            return@launch
                        }
                    }
                }
            }
            // Reached only by the break above, when the request was superseded.
            _state.update { it.copy(loadingMore = false) }
        }
    }
}
