package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventClipLibraryDownloads
import com.raltebex.app.data.events.EventDaySummary
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.data.events.marks.StarKey
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventListViewModel(
    private val eventsRepository: EventsRepository,
    private val marks: EventMarks?,
    private var libraryDownloads: EventClipLibraryDownloads,
) : ViewModel() {
    private val _state = MutableStateFlow(EventListUiState())
    val state: StateFlow<EventListUiState> = _state

    private var anchorSearch: AnchorSearch? = null

    fun toggleRead(event: AppEvent) {
        setRead(listOf(event), event.readAt == null)
    }

    fun setStar(events: List<AppEvent>, starred: Boolean) {
        val marks = marks ?: return
        val keys = events.mapNotNull { StarKey.forEvent(it) }
        // Events without a star key are skipped, and no call is made if none remain.
        if (keys.isNotEmpty()) marks.setStar(keys, starred)
    }

    fun downloadClips(events: List<AppEvent>) {
        val value = _state.value
        if (!value.canDownloadSelection(events)) return
        // Events that cannot be downloaded or have no share target are dropped, so the total can
        // be smaller than the selection.
        val targets = events
            .filter { value.canDownload(it) }
            .mapNotNull { value.shareTarget(it) }
        _state.value = value.copy(
            downloadMessage = null,
            downloadError = null,
            downloadResult = null,
            downloadProgress = EventBulkDownloadProgress(0, targets.size),
            selectedClipTargets = targets.toSet(),
        )
        // Captured before launching so the running batch keeps this instance even if
        // libraryDownloads is reassigned.
        val downloads = libraryDownloads
        viewModelScope.launch {
            targets.forEachIndexed { index, target ->
                downloads.download(target)
                // Progress counts finished targets: with 3 targets it goes 0/3, 1/3, 2/3, 3/3.
                _state.update { it.copy(downloadProgress = EventBulkDownloadProgress(index + 1, targets.size)) }
            }
        }
    }

    private fun continueForward() {
        val value = _state.value
        val tailDate = value.tailDate ?: return
        // Only one load runs at a time, and setting loadingMore before launching makes repeat
        // calls return here.
        if (value.loading || value.loadingMore || value.newerLoading) return
        val requestKey = cacheKey(value, value.sortDirection)
        _state.value = value.copy(loadingMore = true)
        viewModelScope.launch {
            // Fetch missing month summaries until the next step is a day to load or the end.
            while (true) {
                val current = _state.value
                // Any suspension can change the sort, filters or tail, so the loop stops and
                // clears loadingMore once its request no longer matches the current state.
                if (cacheKey(current, current.sortDirection) != requestKey || current.tailDate != tailDate) {
                    _state.value = current.copy(loadingMore = false)
                    return@launch
                }
                when (
                    val continuation = nextContinuation(
                        tailDate,
                        current.sortDirection == EventSortDirection.DESC,
                        current.knownSummaries,
                        latestTodayMonth(current),
                    )
                ) {
                    Continuation.End -> {
                        _state.value = current.copy(loadingMore = false, daysExhausted = true)
                        anchorSearch = null
                        return@launch
                    }

                    is Continuation.Day -> {
                        loadFollowingDay(continuation.date, value)
                        return@launch
                    }

                    is Continuation.FetchMonth -> {
                        val result = eventsRepository.getEventDaySummary(
                            continuation.month,
                            current.deviceIdFilter,
                            "America/New_York",
                        )
                        val latest = _state.value
                        // Checked again after the fetch so a month summary from a stale request is
                        // never merged into the current state.
                        if (cacheKey(latest, latest.sortDirection) != requestKey || latest.tailDate != tailDate) {
                            _state.value = latest.copy(loadingMore = false)
                            return@launch
                        }
                        when (result) {
                            is DevicesResult.Success -> _state.update {
                                it.copy(
                                    navSummaries = it.navSummaries +
                                        (continuation.month to EventDaySummary.from(result.data)),
                                )
                            }

                            is DevicesResult.ApiFailure,
                            is DevicesResult.TransportFailure,
                            is DevicesResult.DecodeFailure,
                            -> {
                                followFailed(result)
                                return@launch
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears loadingMore and anchorSearch so a later call can start over.
     */
    private fun followFailed(failure: DevicesResult<*>) {
        _state.update { it.copy(loadingMore = false, failure = failure) }
        anchorSearch = null
    }
}
