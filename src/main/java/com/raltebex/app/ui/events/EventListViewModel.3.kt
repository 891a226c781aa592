package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.BuildConfig
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailWarmer
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventListViewModel : ViewModel() {
    private val eventsRepository = EventsRepository()
    private val devicesRepository = DevicesRepository()
    private val thumbnailWarmer = ThumbnailWarmer(devicesRepository)

    private var anchorSearch: AnchorSearch? = null
    private var listEpoch = 0
    private val marks: EventMarks? = if (BuildConfig.DANGER_EVENTS_ENABLED) EventMarks else null
    private val _state = MutableStateFlow(EventListUiState())
    val state: StateFlow<EventListUiState> = _state
    private var dateNavigation: Pair<String, Boolean>? = null

    fun loadMore() {
        val current = _state.value
        if (current.loading || current.loadingMore || current.newerLoading) return
        val cursor = current.nextCursor
        // A null cursor with hasMore still true means this page's data is exhausted, but older
        // data can still be reached outside this cursor.
        if (cursor == null) {
            if (current.hasMore) continueForward()
            return
        }
        val pageDate = current.tailDate
        val requestKey = cacheKey(current, current.sortDirection)
        // loadingMore is set before launching, so a second call returns early at the guard above.
        _state.value = current.copy(loadingMore = true, error = null)
        viewModelScope.launch {
            val result = eventsRepository.listEvents(
                deviceId = current.deviceIdFilter,
                eventType = current.eventTypeFilter,
                status = statusQueryValue(current),
                // Page against the page's own query day; only a same-day page
                // applies the time range.
                date = pageDate,
                tz = dateTz(current),
                cursor = cursor,
                sort = current.sortDirection.wire,
                queryTimeRange = if (pageDate == current.date) {
                    val value = current.timeRange
                    value
                } else null,
            )
            // Drop the page if the query or cursor moved on meanwhile.
            val latest = _state.value
            // The page is accepted only if the sort, filters, cursor and page day all still match
            // what was requested.
            if (cacheKey(latest, latest.sortDirection) != requestKey ||
                latest.nextCursor != cursor || latest.tailDate != pageDate
            ) {
                _state.value = latest.copy(loadingMore = false)
                return@launch
            }
            if (result is DevicesResult.Success) {
                loadRemovedDeviceNames(result.data.items)
                warmThumbnails(result.data.items)
                // The list may have changed while names and thumbnails loaded.
                val current = _state.value
                if (cacheKey(current, current.sortDirection) != requestKey ||
                    current.nextCursor != cursor ||
                    current.tailDate != pageDate
                ) {
                    _state.value = current.copy(loadingMore = false)
                    return@launch
                }
                marks?.recordCloudEvents(result.data.items)
            }
            // Recorded before the state is rebuilt, because the follow-up step depends only on the
            // fetch result.
            val wasSuccess = result is DevicesResult.Success
            _state.value = when (result) {
                is DevicesResult.Success -> _state.value.copy(
                    loadingMore = false,
                    events = _state.value.events + result.data.items,
                    nextCursor = result.data.nextCursor,
                    pages = _state.value.pages + EventListLoadedPage(
                        cursor,
                        result.data.items.size,
                        current.sortDirection,
                        pageDate,
                    ),
                    error = null,
                )
                is DevicesResult.ApiFailure -> _state.value.copy(loadingMore = false, error = result)
                is DevicesResult.TransportFailure -> _state.value.copy(loadingMore = false, error = result)
                is DevicesResult.DecodeFailure -> _state.value.copy(loadingMore = false, error = result)
            }
            if (wasSuccess) {
                persistList(cacheKey(current, current.sortDirection))
                continueTowardAnchor()
            } else {
                // A failed page stops any pending search for an anchor event.
                anchorSearch = null
            }
        }
    }

    /**
     * Pull-down either climbs toward newer events or refreshes the list.
     */
    fun pullToRefresh() {
        // While a date navigation is pending, pull-down refreshes instead of climbing.
        if (_state.value.pullContinuesNewer && dateNavigation == null) {
            continueNewer()
            return
        }
        // Move to the newer date found by the last climb before refreshing.
        val current = _state.value
        // Jumping to the newer date is skipped when a time range is set.
        if (current.newerEnded && current.newerDate != null && current.timeRange == null) {
            _state.value = current.copy(date = current.newerDate)
            onQueryChanged()
        }
        refresh()
    }

    /**
     * Loads events newer than the loaded list's boundary.
     */
    fun continueNewer() {
        val current = _state.value
        if (!current.pullContinuesNewer ||
            current.loading || current.loadingMore || current.newerLoading
        ) return
        val key = cacheKey(current, current.sortDirection)
        // The epoch is captured here so a later prepend can invalidate this request.
        val epoch = listEpoch
        _state.value = current.copy(newerLoading = true, error = null, newerError = null)
        viewModelScope.launch {
            continueNewerLoad(current, key = key, epoch = epoch)
        }
    }

    private suspend fun continueNewerLoad(
        current: EventListUiState,
        key: EventListCache.CloudListKey,
        epoch: Int,
    ) {
        // Climbing needs at least one loaded event, since the last event's time is the boundary
        // the newer query starts from.
        val boundary = current.events.lastOrNull()?.occurredAt ?: return
        // Starts the newer query a fixed lookback before the boundary, so events near the edge are
        // fetched again; with a boundary of 12:00:00Z and a 3600-second lookback, from is
        // 11:00:00Z.
        val from = Instant.ofEpochSecond(
            Instant.parse(boundary).epochSecond - EventDateFilter.broadLookbackSeconds,
        ).toString()
        val result = eventsRepository.listEvents(
            deviceId = current.deviceIdFilter,
            eventType = current.eventTypeFilter,
            status = statusQueryValue(current),
            date = null,
            tz = dateTz(current),
            cursor = null,
            from = from,
            sort = current.sortDirection.wire,
            queryTimeRange = current.timeRange,
        )
        val latest = _state.value
        // The result is dropped if a prepend bumped the epoch, the query changed, or the boundary
        // event moved while the request ran.
        if (epoch != listEpoch ||
            cacheKey(latest, latest.sortDirection) != key ||
            latest.events.lastOrNull()?.occurredAt != boundary
        ) {
            _state.value = latest.copy(newerLoading = false)
            return
        }
        when (result) {
            is DevicesResult.Success -> {
                loadRemovedDeviceNames(result.data.items)
                warmThumbnails(result.data.items)
                marks?.recordCloudEvents(result.data.items)
                // The lookback overlaps the loaded list, so an item counts as new only if no
                // loaded event has the same deviceId and eventId pair.
                val inserted = result.data.items.filter { item ->
                    latest.events.none { existing ->
                        existing.deviceId == item.deviceId &&
                            existing.eventId == item.eventId
                    }
                }
                // The prepended rows are recorded as a page placed before the existing pages,
                // without a query day, and sized to the inserted count, not the fetched count.
                val typedPages = (if (latest.nextCursor != null) {
                    listOf(EventListLoadedPage(
                        encodedCursor = latest.nextCursor,
                        eventCount = inserted.size,
                        sortDirection = latest.sortDirection,
                        queryDate = null,
                    ))
                } else {
                    emptyList()
                }) + latest.pages
                // Only a real prepend moves the epoch.
                val nextEpoch = if (inserted.isNotEmpty()) epoch + 1 else epoch
                listEpoch = nextEpoch
                _state.value = latest.copy(
                    newerLoading = false,
                    events = if (inserted.isEmpty()) latest.events
                    else inserted + latest.events,
                    nextCursor = result.data.nextCursor ?: latest.nextCursor,
                    pages = typedPages,
                    hasMore = latest.hasMore || result.data.nextCursor != null,
                    oldestOccurredDate = inserted.lastOrNull()?.occurredAt?.take(10)
                        ?: latest.oldestOccurredDate,
                    scrollNonce = latest.scrollNonce + inserted.size,
                    newerDate = if (result.data.items.isEmpty())
                        EventDateFilter.nextNewerAnchor(boundary, current.dateFilter!!)
                    else latest.newerDate,
                    newerEnded = if (result.data.items.isEmpty())
                        // An empty climb marks this boundary as ended.
                        true
                    else false,
                )
                persistList(cacheKey(latest, latest.sortDirection))
            }
            is DevicesResult.ApiFailure -> newerFailed(result)
            is DevicesResult.TransportFailure -> newerFailed(result)
            is DevicesResult.DecodeFailure -> newerFailed(result)
        }
    }

    /**
     * update applies the change atomically against the current state.
     */
    internal fun newerFailed(failure: DevicesResult<*>) = _state.update {
        it.copy(newerLoading = false, newerError = failure)
    }

    internal suspend fun loadRemovedDeviceNames(items: List<AppEvent>) {
        // A single removed-device event reloads the whole removed-device name list.
        if (items.any { it.deviceRemoved == true }) loadNameFilterSources()
    }

    suspend fun loadNameFilterSources() {
        // Names are cleared first, so stale entries never outlive a failed lookup.
        _state.value = _state.value.copy(
            removedDeviceNames = emptyMap(),
            removedDeviceIds = emptyList(),
        )
        when (val result = devicesRepository.listRemovedDevices()) {
            is DevicesResult.Success -> {
                val names = result.data.items.mapNotNull { device ->
                    val id = device.deviceId
                    val name = device.displayName
                    // Devices missing an id or a name are skipped; for duplicate ids, the last one
                    // wins.
                    if (id != null && name != null) id to name else null
                }.toMap()
                _state.value = _state.value.copy(
                    removedDeviceNames = names,
                    removedDeviceIds = names.keys.toList(),
                )
            }
            // A failed lookup leaves the removed-device names empty.
            is DevicesResult.ApiFailure -> Unit
            is DevicesResult.TransportFailure -> Unit
            is DevicesResult.DecodeFailure -> Unit
        }
    }

    internal suspend fun warmThumbnails(items: List<AppEvent>) {
        // Events with a null or empty thumbnail URL are not warmed.
        thumbnailWarmer.warm(items.filter { !it.thumbnailUrl.isNullOrEmpty() }
            .map { DeviceThumbnailLoader.cacheIdentity(it.deviceId, it.eventId) })
    }

}
