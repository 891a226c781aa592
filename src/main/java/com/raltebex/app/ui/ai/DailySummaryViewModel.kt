/*
 * Holds the daily summary screen's state in one StateFlow and fills it from the AI repository.
 * refresh loads a first page up to the selected date, loadMore appends later pages by cursor, and
 * jump clears the list for a new date before calling refresh. Each load remembers the date it
 * started with and drops its result if the selected date changed meanwhile. Calendar dots for a
 * month are fetched separately and cached by month key in the same state.
 */
package com.raltebex.app.ui.ai

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.ai.AiRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Daily summary screen state. A load-more failure keeps whatever
 * loaded before.
 */
class DailySummaryViewModel(
    savedStateHandle: SavedStateHandle,
    private val aiRepository: AiRepository,
    private val devicesRepository: DevicesRepository,
) : ViewModel() {

    /**
     * Read once at construction; a missing key makes requireNotNull throw
     * IllegalArgumentException.
     */
    val deviceId: String =
        requireNotNull(savedStateHandle["device_id"]) { "device_id is required (guide :1088)" }

    private val _state = MutableStateFlow(DailySummaryUiState())
    val state: StateFlow<DailySummaryUiState> = _state.asStateFlow()

    fun refresh() {
        val current = _state.value
        // A second refresh while a first-page load runs is ignored, but jump clears loading first,
        // so an older load can still be in flight; the date check below discards its result.
        if (current.loading) return
        val requestedDate = current.selectedDate
        _state.value = current.copy(loading = true, failure = null)
        viewModelScope.launch {
            // The device name is fetched before the list on every refresh, so the list waits for
            // that call to finish.
            loadDeviceName()
            val result = aiRepository.listDailySummaries(deviceId, to = requestedDate)
            // A slow first page must not overwrite a date the user has
            // since switched to.
            if (requestedDate != _state.value.selectedDate) return@launch
            when (result) {
                is DevicesResult.Success -> {
                    // Success replaces the list rather than appending; a null nextCursor marks the
                    // last page.
                    _state.value = _state.value.copy(
                        loading = false,
                        failure = null,
                        summaries = result.data.items,
                        nextCursor = result.data.nextCursor,
                        loaded = true,
                    )
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(loading = false, failure = result)
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(loading = false, failure = result)
            }
        }
    }

    fun loadMore() {
        val current = _state.value
        // With no cursor there is nothing left to fetch, and an append never runs alongside a
        // first-page load or another append.
        val cursor = current.nextCursor ?: return
        if (current.loading || current.loadingMore) return
        val requestedDate = current.selectedDate
        _state.value = current.copy(loadingMore = true, failure = null)
        viewModelScope.launch {
            val result = aiRepository.listDailySummaries(deviceId, cursor = cursor, to = requestedDate)
            // A slow append left over from a previous date is discarded.
            if (requestedDate != _state.value.selectedDate) return@launch
            when (result) {
                is DevicesResult.Success -> {
                    // Rereads the current state so items arrive after those already shown, keeping
                    // any changes made since launch.
                    _state.value = _state.value.copy(
                        loadingMore = false,
                        failure = null,
                        summaries = _state.value.summaries + result.data.items,
                        nextCursor = result.data.nextCursor,
                        loaded = true,
                    )
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(loadingMore = false, failure = result)
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(loadingMore = false, failure = result)
            }
        }
    }

    /** A calendar/date jump reloads from a fresh, date-scoped first page. */
    fun jump(date: String?) {
        // Choosing the same date again, null included, keeps the current list and cursor.
        if (_state.value.selectedDate == date) return
        _state.value = _state.value.copy(
            loading = false,
            loadingMore = false,
            loaded = false,
            selectedDate = date,
            summaries = emptyList(),
            nextCursor = null,
            failure = null,
        )
        // Because loading was just cleared, refresh always starts a new load here.
        refresh()
    }

    /**
     * Calendar dots for the given month: the dates between the month's
     * first and last day that have a summary. A failed load clears the
     * dots and reports null.
     */
    fun loadCalendarDots(month: YearMonth, onLoaded: (Set<String>?) -> Unit = {}) {
        val key = month.toString()
        val current = _state.value
        // A cached month answers at once without a network call; the key is YearMonth's year-month
        // text.
        if (current.calendarMonth == key) {
            onLoaded(current.calendarDots)
            return
        }
        viewModelScope.launch {
            val result = aiRepository.listDailySummaries(
                deviceId,
                from = month.atDay(1).toString(),
                to = month.atEndOfMonth().toString(),
                limit = CALENDAR_PAGE_LIMIT,
            )
            if (result is DevicesResult.Success) {
                // Summaries without a summaryDate are dropped, and repeated dates collapse into
                // one dot; only the first page is read.
                val dots = result.data.items.mapNotNull { it.summaryDate }.toSet()
                _state.value = _state.value.copy(calendarDots = dots, calendarMonth = key)
                onLoaded(dots)
            } else {
                // Clearing calendarMonth makes the next call for any month fetch again.
                _state.value = _state.value.copy(calendarDots = null, calendarMonth = null)
                onLoaded(null)
            }
        }
    }

    /**
     * Only a successful lookup changes deviceName; a failure keeps the old name and never sets the
     * screen's failure.
     */
    private suspend fun loadDeviceName() {
        when (val result = devicesRepository.getDevice(deviceId)) {
            is DevicesResult.Success ->
                _state.value = _state.value.copy(deviceName = result.data.displayName)
            else -> Unit
        }
    }

    companion object {
        /**
         * Equals the day count of the longest month, so a month with at most one summary per day
         * fits in a single page.
         */
        const val CALENDAR_PAGE_LIMIT = 31
    }
}
