package com.raltebex.app.ui.events

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventClipLibraryDownloads
import com.raltebex.app.data.events.EventClipShareFileFetcher
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.ui.devices.ThumbnailWarmer
import java.time.Clock
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EventListViewModel(
    savedStateHandle: SavedStateHandle,
    private val eventsRepository: EventsRepository,
    private val devicesRepository: DevicesRepository,
    private val clipShareFileFetcher: EventClipShareFileFetcher? = null,
    private val thumbnailWarmer: ThumbnailWarmer = ThumbnailWarmer.NONE,
    private val sortStore: EventSortStore = EventSortStore.InMemory(),
    private val marks: EventMarks? = null,
    private val listCache: EventListCache? = null,
    private val clock: Clock = Clock.systemUTC(),
) : ViewModel() {
    private var anchorSearch: AnchorSearch? = null
    private var filterTouched = false
    private var libraryDownloads: EventClipLibraryDownloads? = null
    /**
     * An empty route argument counts as no device.
     */
    private val routeDeviceId: String? = savedStateHandle.get<String>("device_id")?.takeIf { it.isNotEmpty() }
    private val _state = MutableStateFlow(
        EventListUiState(
            deviceIdFilter = savedStateHandle.get<String>("device_id")?.takeIf { it.isNotEmpty() },
            sortDirection = sortStore.direction,
        ),
    )
    val state: StateFlow<EventListUiState> = _state.asStateFlow()

    init {
        if (marks != null) {
            viewModelScope.launch {
                // Each collector replaces only its own field, keeping the rest of the state.
                marks.viewedIds.collect { ids -> _state.value = _state.value.copy(viewedEventIds = ids) }
            }
            viewModelScope.launch {
                marks.starredIds.collect { ids -> _state.value = _state.value.copy(starredEventIds = ids) }
            }
        }
    }

    private var listEpoch: Int = 0
    private var daySummaryJob: Job? = null
    private var dateNavigation: Pair<String, Boolean>? = null
    private val thumbnailRecoveryRequested = mutableSetOf<String>()
    private val recoveryPagesInFlight = mutableSetOf<Int>()
    private val navSummaryInFlight = mutableSetOf<NavSummaryRequest>()
    private var lastFilterRestored = false

    fun refresh() {
        // While date navigation is active, refresh repeats that navigation instead of loading the
        // plain list.
        dateNavigation?.let { (current, earlier) ->
            navigateDate(current, earlier)
            return
        }
        // A refresh while one is running is dropped, not queued.
        if (_state.value.loading) return
        listEpoch++
        _state.value = _state.value.copy(
            loading = true,
            error = null,
            showingCachedFrame = false,
            cachedSavedAt = null,
        )
        viewModelScope.launch {
            showCachedFirstFrame()
            // A non-null result is an error. The list request is skipped and that error is shown.
            loadDeviceNames()?.let { result ->
                _state.value = _state.value.copy(loading = false, error = result)
                return@launch
            }
            val direction = sortStore.direction
            _state.value = _state.value.copy(sortDirection = direction)
            val snap = _state.value
            // Taken before the request so it can be compared with the state afterwards. The key
            // holds the same inputs as the listEvents query, so equal keys mean the response
            // matches the current filters.
            val keyBeforeRequest = cacheKey(snap, direction)
            val result = eventsRepository.listEvents(
                deviceId = snap.deviceIdFilter,
                eventType = snap.eventTypeFilter,
                status = statusQueryValue(snap),
                date = snap.date,
                tz = dateTz(snap),
                sort = direction.wire,
                timeRange = snap.timeRange,
            )
            // Filters or sort changed while the request was running: reload with the current ones.
            if (keyBeforeRequest != cacheKey(_state.value, _state.value.sortDirection)) {
                // loading must be cleared first, otherwise the nested refresh() hits the loading
                // guard and does nothing.
                _state.value = _state.value.copy(loading = false)
                refresh()
                return@launch
            }
            when (result) {
                is DevicesResult.Success -> {
                    loadRemovedDeviceNames(result.data.items)
                    warmThumbnails(result.data.items)
                    // Checked again because the device-name and thumbnail steps above run before
                    // the list is applied, and filters or sort can change meanwhile.
                    if (keyBeforeRequest != cacheKey(_state.value, _state.value.sortDirection)) {
                        _state.value = _state.value.copy(loading = false)
                        refresh()
                        return@launch
                    }
                    marks?.recordCloudEvents(result.data.items)
                    // Replaces paging, recovered events and thumbnail overrides with a single
                    // first page (null cursor), so nothing from an earlier list survives.
                    _state.value = _state.value.copy(
                        loading = false,
                        loaded = true,
                        loadedEvents = result.data.items,
                        nextCursor = result.data.nextCursor,
                        loadedPages = listOf(
                            EventListLoadedPage(null, result.data.items.size, direction, snap.date)
                        ),
                        error = null,
                        loadingMore = false,
                        recoveredEvents = emptyList(),
                        noMoreEvents = false,
                        thumbnailUrlOverrides = emptyMap(),
                        loadMoreError = null,
                        navSummary = null,
                        cacheStale = false,
                    )
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(loading = false, error = result)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(loading = false, error = result)
            }
            if (result is DevicesResult.Success) {
                // By here the key matched the state twice, so the list is stored under the filters
                // that produced it.
                persistList(keyBeforeRequest)
                // Only lists opened without a device route are remembered as the last cloud
                // filter, so a route-specific device never overwrites it.
                if (routeDeviceId == null) {
                    val saved = _state.value
                    listCache?.saveLastCloudFilter(
                        EventListCache.CloudFilter(
                            deviceId = saved.deviceIdFilter,
                            eventType = saved.eventTypeFilter,
                            aiSummaryOnly = saved.aiSummaryOnly,
                            date = saved.date,
                            timeRange = saved.timeRange,
                        ),
                    )
                }
                continueTowardAnchor()
            } else {
                // Any failure ends the anchor search instead of leaving it pending.
                anchorSearch = null
            }
        }
    }

    internal fun cacheKey(snap: EventListUiState, direction: EventSortDirection): EventListCache.CloudListKey =
        EventListCache.CloudListKey(
            deviceId = snap.deviceIdFilter,
            eventType = snap.eventTypeFilter,
            status = statusQueryValue(snap),
            date = snap.date,
            tz = dateTz(snap),
            sort = direction.wire,
            timeFrom = snap.timeRange?.timeFrom,
            timeTo = snap.timeRange?.timeTo,
        )

}
