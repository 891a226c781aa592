package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventDaySummary
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.listcache.EventListCache
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventListViewModel(
    private val eventsRepository: EventsRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(EventListUiState())
    val state: StateFlow<EventListUiState> = _state.asStateFlow()
    private val navSummaryInFlight = mutableSetOf<NavSummaryRequest>()

    private data class NavSummaryRequest(val month: String, val deviceId: String?)

    fun jumpToDate(date: String) {
        if (_state.value.loading) return
        onQueryChanged()
        _state.value =
            _state.value.copy(
                events = emptyList(),
                errorMessage = null,
                rows = emptyList(),
                date = date,
                timeRange = if (_state.value.date == date) _state.value.timeRange else null,
            )
        refresh()
    }

    /** Fetches and stores the event-day summary for a month; no-op if already loaded or in flight. */
    fun loadNavSummary(month: String) {
        val request = NavSummaryRequest(month, _state.value.deviceIdFilter)
        // The emptiness and already-loaded checks come before the in-flight set, so no entry is
        // added for a request that would do nothing.
        if (month.isEmpty() || _state.value.navSummary(month) != null) return
        // The key includes the device filter, so the same month can be requested again after the
        // filter changes while an older request is still running.
        if (!navSummaryInFlight.add(request)) return
        viewModelScope.launch {
            val result =
                eventsRepository.getEventDaySummary(
                    request.month,
                    request.deviceId,
                    "America/New_York",
                )
            // This is removed before the filter check and on failure too, so a later call can
            // retry; a failed result stores nothing.
            navSummaryInFlight.remove(request)
            // Drop the result if the device filter changed while the request was running.
            if (_state.value.deviceIdFilter != request.deviceId) return@launch
            if (result is DevicesResult.Success) {
                _state.update {
                    it.copy(
                        navSummaries = it.navSummaries + (month to EventDaySummary.from(result.data)),
                    )
                }
            }
        }
    }

    private data class AnchorSearch(
        val anchor: EventListCache.CloudAnchor,
        val anchorEvent: AppEvent?,
    )

    sealed interface Continuation {
        data class Day(val date: String) : Continuation
        data class FetchMonth(val month: String) : Continuation
        data object End : Continuation
    }

    companion object {
        /**
         * The first element searches older dates and the second searches newer ones.
         */
        fun adjacentEventDates(
            current: String?,
            summaries: Map<String, EventDaySummary>,
            todayMonth: String,
        ): Pair<Continuation, Continuation> =
            if (current == null) {
                Continuation.End to Continuation.End
            } else {
                adjacentEventDatesSearch(
                    current,
                    todayMonth,
                    summaries,
                    older = true,
                ) to
                    adjacentEventDatesSearch(
                        current,
                        todayMonth,
                        summaries,
                        older = false,
                    )
            }

        fun nextContinuation(
            tail: String,
            earlier: Boolean,
            summaries: Map<String, EventDaySummary>,
            todayMonth: String,
        ): Continuation {
            // take(7) gives the yyyy-MM key from an ISO date. Plain string comparison then orders
            // both months and dates, because the fields are zero-padded.
            var month = tail.take(7)
            var anchor: String? = tail
            while (true) {
                val summary = summaries[month] ?: return Continuation.FetchMonth(month)
                val monthDates = summary.isoDatesWithEvents().filter { it.startsWith(month) }
                val bound = anchor
                val target =
                    if (earlier) {
                        monthDates.filter { bound == null || it < bound }.maxOrNull()
                    } else {
                        monthDates.filter { bound == null || it > bound }.minOrNull()
                    }
                if (target != null) return Continuation.Day(target)
                // Going backwards, a later month with no event days ends the search instead of
                // continuing to scan.
                if (earlier && anchor == null && monthDates.isEmpty()) return Continuation.End
                month = shiftMonth(month, if (earlier) -1L else 1L) ?: return Continuation.End
                // Going forwards, empty months are skipped but the search never passes the current
                // month.
                if (!earlier && month > todayMonth) return Continuation.End
                anchor = null
            }
        }

        private fun adjacentEventDatesSearch(
            currentDate: String,
            todayMonth: String,
            summaries: Map<String, EventDaySummary>,
            older: Boolean,
        ): Continuation {
            var month = currentDate.take(7)
            var anchor: String? = currentDate
            while (true) {
                // This check runs before the lookup, so a future month is never asked to be
                // fetched.
                if (!older && month > todayMonth) return Continuation.End
                val dates = summaries[month]?.isoDatesWithEvents() ?: return Continuation.FetchMonth(month)
                val monthDates = dates.filter { it.startsWith(month) }
                val bound = anchor
                val target =
                    if (older) {
                        monthDates.filter { bound == null || it < bound }.maxOrNull()
                    } else {
                        monthDates.filter { bound == null || it > bound }.minOrNull()
                    }
                if (target != null) return Continuation.Day(target)
                // Unlike nextContinuation, an empty later month ends the search in both
                // directions.
                if (anchor == null && monthDates.isEmpty()) return Continuation.End
                month = shiftMonth(month, if (older) -1L else 1L) ?: return Continuation.End
                anchor = null
            }
        }

        /**
         * Returns null for an unparseable month, which callers turn into End.
         */
        fun shiftMonth(
            month: String,
            delta: Long,
        ): String? =
            runCatching { YearMonth.parse(month).plusMonths(delta).toString() }.getOrNull()
    }
}
