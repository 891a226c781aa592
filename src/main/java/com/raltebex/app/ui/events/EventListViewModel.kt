/*
 * Runs an event list screen: cloud events are paged from EventsRepository, decorated with device
 * names, roles and time zones from DevicesRepository, and published as one immutable
 * EventListUiState through a StateFlow. refresh first paints an offline cached frame, then loads
 * page one; loadMore pages by cursor or falls back to continueForward, which walks month
 * day-summaries to the next day with events; continueNewer prepends events newer than the list
 * boundary; navigateDate and jumpToDate move the date query. Every asynchronous step captures a
 * cache key (and sometimes listEpoch or the tail date) before its request and drops its result if
 * the query has moved on. For that reason, filter setters always call onQueryChanged before
 * mutating state and refresh after. Row actions (delete, read, star, clip download) set in-flight
 * flags, apply server results to the rows and write changed lists back to EventListCache, while
 * the companion holds pure date stepping over month summaries.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.BuildConfig
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventBatchReadItem
import com.raltebex.app.data.events.EventBatchReadResult
import com.raltebex.app.data.events.EventClipLibraryDownloads
import com.raltebex.app.data.events.EventClipShareFileFetcher
import com.raltebex.app.data.events.EventDaySummary
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.EventTimeRange
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.data.events.marks.StarKey
import com.raltebex.app.ui.ai.AiAccountAccess
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailWarmer
import java.time.Clock
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Optional collaborators default to null or no-op objects. Features that depend on them, such as
 * caching, marks and clip sharing, are skipped when a collaborator is absent. The injected clock
 * only feeds latestTodayMonth.
 */
class EventListViewModel(
    savedStateHandle: SavedStateHandle,
    internal val eventsRepository: EventsRepository,
    private val devicesRepository: DevicesRepository,
    internal val clipShareFileFetcher: EventClipShareFileFetcher? = null,
    private val thumbnailWarmer: ThumbnailWarmer = ThumbnailWarmer.NONE,
    private val sortStore: EventSortStore = EventSortStore.InMemory(),
    marks: EventMarks? = null,
    private val listCache: EventListCache? = null,
    private val clock: Clock = Clock.systemUTC(),
) : ViewModel() {
    /**
     * Marks are kept only when the build flag is on. Otherwise every `marks?.` call below is a
     * no-op and init starts no collectors.
     */
    internal val marks: EventMarks? = if (BuildConfig.DANGER_EVENTS_ENABLED) marks else null
    // In-flight scroll-to-anchor search; null when none is pending.
    private var anchorSearch: AnchorSearch? = null
    // Set once the user picks a filter; blocks restoring the last saved filter.
    private var filterTouched = false
    /**
     * Set through bindLibraryDownloads. downloadClips returns without touching state while this is
     * still null.
     */
    internal var libraryDownloads: EventClipLibraryDownloads? = null
    /**
     * Device pinned by the navigation argument; an empty string counts as no pin. While a pin
     * exists, the last cloud filter is neither restored in showCachedFirstFrame nor saved after
     * refresh.
     */
    private val routeDeviceId: String? = savedStateHandle.get<String>("device_id")?.takeIf { it.isNotEmpty() }
    /**
     * The initial state reads the same argument as routeDeviceId, so a pinned screen starts
     * filtered to that device, sorted by the stored direction.
     */
    internal val _state = MutableStateFlow(
        EventListUiState(
            deviceIdFilter = savedStateHandle.get<String>("device_id")?.takeIf { it.isNotEmpty() },
            sortDirection = sortStore.direction,
        ),
    )
    /**
     * Read-only view of _state; all writes go through _state, either by copy of the current value
     * or by update.
     */
    val state: StateFlow<EventListUiState> = _state.asStateFlow()

    /**
     * The collectors run for the life of viewModelScope. They start only when marks survived the
     * build-flag check.
     */
    init {
        val marks = this.marks
        if (marks != null) {
            viewModelScope.launch {
                // The collector replaces only its own field, keeping the rest of the state.
                marks.stars().collect { ids -> _state.value = _state.value.copy(starKeys = ids) }
            }
            // SD reads synced to the cloud also mark their paired cloud events read.
            viewModelScope.launch { marks.serverReadResults.collect(::applyServerReadResults) }
        }
    }

    /** URLs whose thumbnail recovery has already been requested; each URL is handled once. */
    private val thumbnailRecoveryRequested = mutableSetOf<String>()

    /** One recovery reload per page in flight at a time. */
    private val recoveryPagesInFlight = mutableSetOf<Int>()

    /** Bumped whenever the list query changes. */
    private var listEpoch: Int = 0

    /**
     * Active calendar drill-in plus whether the local-hour grouping should stick
     * to that day. Cleared whenever the list query changes.
     */
    private var dateNavigation: Pair<String, Boolean>? = null

    /**
     * Only the newest loadDaySummaries job is kept. It is cancelled by the next request or by a
     * device filter change.
     */
    private var daySummaryJob: Job? = null
    /**
     * Deduplicates loadNavSummary by month and device together. The same month for a different
     * device is a separate request.
     */
    private val navSummaryInFlight = mutableSetOf<NavSummaryRequest>()
    /**
     * Restoring the saved filter is attempted at most once per view model, even when no filter was
     * saved.
     */
    private var lastFilterRestored = false

    /**
     * While a calendar drill-in is pending, refresh re-runs that navigation instead of reloading.
     * Otherwise a refresh already in progress makes this call a no-op.
     */
    fun refresh() {
        dateNavigation?.let { (current, earlier) ->
            navigateDate(current, earlier)
            return
        }
        if (_state.value.loading) return
        // Bumping the epoch makes any continueNewer that captured the old value discard its
        // result.
        listEpoch++
        _state.value = _state.value.copy(
            loading = true,
            error = null,
            fromCache = false,
        )
        viewModelScope.launch {
            // Runs before any network call so cached rows appear immediately. It may also restore
            // the last filter, which the snapshot taken below then includes in the request.
            showCachedFirstFrame()
            // A device list failure ends the refresh with that failure as the error, and events
            // are not requested at all.
            loadDeviceNames()?.let { result ->
                _state.value = _state.value.copy(loading = false, error = result)
                return@launch
            }
            // The direction is re-read from the store because setSortDirection writes the store
            // before calling refresh.
            val direction = sortStore.direction
            _state.value = _state.value.copy(sortDirection = direction)
            val snap = _state.value
            // Key of the query actually sent. It is compared after each suspension to detect
            // filter or sort changes made meanwhile.
            val keyBeforeRequest = cacheKey(snap, direction)
            val result = eventsRepository.listEvents(
                deviceId = snap.deviceIdFilter,
                eventType = snap.eventTypeFilter,
                status = statusQueryValue(snap),
                date = snap.date,
                tz = dateTz(snap),
                direction = direction.wire,
                timeRange = snap.timeRange,
            )
            // Filters or sort changed while the request was running: reload with the current ones.
            if (keyBeforeRequest != cacheKey(_state.value, _state.value.sortDirection)) {
                _state.value = _state.value.copy(loading = false)
                // loading was cleared on the line above because refresh returns early while
                // loading is true. Without that, this reload would be skipped.
                refresh()
                return@launch
            }
            when (result) {
                is DevicesResult.Success -> {
                    // Both calls suspend, so the query is checked again afterwards before the rows
                    // are committed.
                    loadRemovedDeviceNames(result.data.items)
                    warmThumbnails(result.data.items)
                    if (keyBeforeRequest != cacheKey(_state.value, _state.value.sortDirection)) {
                        _state.value = _state.value.copy(loading = false)
                        refresh()
                        return@launch
                    }
                    // Rows are recorded into marks only after the last staleness check, so
                    // discarded pages are never recorded.
                    marks?.recordCloudEvents(result.data.items)
                    // Replaces paging with a single first page (null cursor), so nothing from an
                    // earlier list survives.
                    _state.value = _state.value.copy(
                        loading = false,
                        loaded = true,
                        events = result.data.items,
                        nextCursor = result.data.nextCursor,
                        pages = listOf(
                            EventListLoadedPage(null, result.data.items.size, direction, snap.date)
                        ),
                        error = null,
                        loadingMore = false,
                        fromCache = false,
                    )
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(loading = false, error = result)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(loading = false, error = result)
            }
            // Persisting, saving the filter and advancing the anchor search happen only after a
            // successful load.
            if (result is DevicesResult.Success) {
                // Uses the key of the request. persistList still refuses when the screen now shows
                // a different query.
                persistList(keyBeforeRequest)
                // A device-pinned screen never overwrites the general screen's remembered filter.
                if (routeDeviceId == null) {
                    val saved = _state.value
                    listCache?.saveLastCloudFilter(
                        EventListCache.CloudFilter(
                            deviceFilter = saved.deviceIdFilter,
                            eventType = saved.eventTypeFilter,
                            aiSummaryOnly = saved.aiSummaryOnly,
                            date = saved.date,
                            timeRange = saved.timeRange,
                        ),
                    )
                }
                // May call loadMore, which calls back here after each successful page until the
                // anchor is found or given up.
                continueTowardAnchor()
            } else {
                // Any failed load abandons the scroll-to-anchor search.
                anchorSearch = null
            }
        }
    }

    /**
     * Identity of a list query. The status and time zone are derived values: aiSummaryOnly becomes
     * "classified", and tz is set only when a date is selected. Two states with equal filters but
     * different rows produce equal keys, which is why the staleness checks compare keys rather
     * than whole states.
     */
    internal fun cacheKey(snap: EventListUiState, direction: EventSortDirection): EventListCache.CloudListKey =
        EventListCache.CloudListKey(
            deviceFilter = snap.deviceIdFilter,
            eventType = snap.eventTypeFilter,
            status = statusQueryValue(snap),
            date = snap.date,
            tz = dateTz(snap),
            direction = direction.wire,
            timeFrom = snap.timeRange?.timeFrom,
            timeTo = snap.timeRange?.timeTo,
        )

    /** Instant first frame from the offline cache: restores the last filter,
     *  device names/order/time zones and the cached list without waiting on
     *  the network. */
    private suspend fun showCachedFirstFrame() {
        // Without a cache the whole method does nothing, including the filter restore.
        val cache = listCache ?: return

        // Seed the last-used filter the first time the screen opens with no
        // route pin and no filter touched. Must run before the events block
        // below so a restored filter flows into the cache key.
        if (!lastFilterRestored) {
            // Set before the checks, so a pinned or already-touched screen also uses up the single
            // restore attempt.
            lastFilterRestored = true
            if (routeDeviceId == null && !filterTouched) {
                // Filters are written directly, without onQueryChanged, so filterTouched stays
                // false and restoring does not count as a user pick.
                cache.lastCloudFilter()?.let { f ->
                    _state.update {
                        it.copy(
                            deviceIdFilter = f.deviceFilter,
                            eventTypeFilter = f.eventType,
                            date = f.date,
                            timeRange = f.timeRange,
                            aiSummaryOnly = f.aiSummaryOnly,
                        )
                    }
                }
            }
        }

        // Device names, order and time zones from the cached render context.
        if (_state.value.deviceTimeZones == null) {
            // Only the first emission of the render context is used.
            cache.renderContext().first()?.let { ctx ->
                _state.update {
                    // Checked again inside the update, because loadDeviceNames may have stored
                    // live data while this call was suspended. Live data wins over cached data.
                    if (it.deviceTimeZones != null) it else it.copy(
                        deviceNames = ctx.deviceNames,
                        deviceOrder = ctx.deviceOrder,
                        deviceTimeZones = ctx.deviceTimeZones,
                    )
                }
            }
        }

        // Only paint the cached list onto an empty screen.
        if (_state.value.events.isNotEmpty()) return
        // Built with the stored direction, which refresh also uses, so the cached entry matches
        // the request about to be sent.
        val key = cacheKey(_state.value, sortStore.direction)
        // With no cached snapshot, the screen stays empty and refresh continues to the network.
        val snap = cache.cloudSnapshot(key).first() ?: return
        // Warm thumbnails first, then paint, so rows load from the warm cache.
        thumbnailWarmer.warm(snap.events.mapNotNull { DeviceThumbnailLoader.cacheIdentity(it.deviceId, it.eventId) })
        // Re-check: the list or the filter may have changed while warming.
        if (_state.value.events.isEmpty() && key == cacheKey(_state.value, sortStore.direction)) {
            // A cached anchor starts a search that pages toward the anchored event.
            anchorSearch = snap.anchor?.let {
                // anchorEvent is the cached row matching the anchor. It is null when the anchor is
                // not among the cached rows. continueTowardAnchor later uses it to decide whether
                // paging has gone past the anchor's day.
                AnchorSearch(it, snap.events.firstOrNull(it::matches))
            }
            // fromCache = true marks the rows as not live. persistList, continueTowardAnchor and
            // scrollAnchorApplied all ignore such a list until the live load replaces it.
            _state.update {
                it.copy(
                    loaded = true,
                    events = snap.events,
                    error = null,
                    sortDirection = sortStore.direction,
                    fromCache = true,
                    scrollAnchor = snap.anchor,
                )
            }
        }
    }

    /** Mirror the live list into the cache under the exact key of what's on
     *  screen. Guarded so a late write from a superseded load can't pollute
     *  the current entry. */
    private fun persistList(key: EventListCache.CloudListKey) {
        // Without a cache, nothing is persisted.
        val cache = listCache ?: return
        val s = state.value
        // Skips cached rows, lists with a pending newer date, and a key that no longer matches the
        // screen. Example: a page requested for device A finishes after the user switched to
        // device B, so the keys differ and nothing is written.
        if (s.fromCache || s.newerDate != null || cacheKey(s, s.sortDirection) != key) return
        cache.saveCloudList(key, s.events)
    }

    /** If the scroll-to anchor is in the loaded list, dock the list there; if
     *  its day has been passed or nothing more loads, give up; otherwise page
     *  another chunk in. */
    private fun continueTowardAnchor() {
        // No pending search means nothing to do.
        val search = anchorSearch ?: return
        val s = state.value
        // Only a live (non-cached) list advances the search.
        if (s.fromCache) return
        val anchor = search.anchor
        // The anchor is in the live rows: the search ends and the anchor is handed to the UI to
        // scroll to.
        if (s.events.any(anchor::matches)) {
            anchorSearch = null
            _state.update { it.copy(scrollAnchor = anchor) }
            return
        }
        // The pass check needs both the cached anchor row and the day zoning; if either is
        // missing, only hasMore decides.
        val day = s.dayZoning
        val passed = search.anchorEvent != null && day != null &&
            EventListGrouping.passedDay(s.events, search.anchorEvent, day, s.sortDirection)
        // loadMore calls this method again after each successful page, forming a loop. The loop
        // stops when the anchor appears, its day is passed, nothing more loads, or a load fails.
        if (s.hasMore && !passed) loadMore() else {
            anchorSearch = null
            // Giving up also clears any anchor still shown from the cache, so the list is not
            // pinned to a row that will not come.
            _state.update { it.copy(scrollAnchor = null) }
        }
    }

    /** The pending scroll-to-anchor was applied; one-shot, so it doesn't re-pin
     *  the list after the user scrolls/expands away. */
    fun scrollAnchorApplied(anchor: EventListCache.CloudAnchor) =
        _state.update { if (it.fromCache || it.scrollAnchor != anchor) it else it.copy(scrollAnchor = null) }

    /** Save the scroll anchor for the list on screen. Ignored while
     *  scroll-to-anchor paging is in flight. */
    fun saveScrollAnchor(anchor: EventListCache.CloudAnchor?) {
        // While paging toward an anchor, the UI's intermediate positions would overwrite the
        // anchor being sought, so they are ignored.
        if (anchorSearch != null) return
        val s = state.value
        // The anchor is stored under the key of the query on screen, so each filter combination
        // keeps its own position.
        listCache?.saveCloudAnchor(cacheKey(s, s.sortDirection), anchor)
    }

    /**
     * Only one load of any kind runs at a time: initial, next page or newer.
     */
    fun loadMore() {
        val current = _state.value
        if (current.loading || current.loadingMore || current.newerLoading) return
        val cursor = current.nextCursor
        // With no cursor left but more available, paging continues day by day through
        // continueForward.
        if (cursor == null) {
            if (current.hasMore) continueForward()
            return
        }
        // Query day of the last loaded page. Pages from following days carry their own date, which
        // can differ from the selected date.
        val pageDate = current.tailDate
        val requestKey = cacheKey(current, current.sortDirection)
        // current is the pre-request snapshot. Its cursor and tail date are compared again after
        // the request returns.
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
                direction = current.sortDirection.wire,
                timeRange = if (pageDate == current.date) {
                    // The time range belongs to the selected day only, so pages from following
                    // days are fetched unrestricted.
                    current.timeRange
                } else null,
            )
            // Drop the page if the query or cursor moved on meanwhile.
            val latest = _state.value
            // A refresh, a page reload or another loader changing the cursor or tail date makes
            // this page stale, and it is dropped.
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
                // Recorded only after the second check, so a dropped page never reaches marks.
                marks?.recordCloudEvents(result.data.items)
            }
            val wasSuccess = result is DevicesResult.Success
            // The page record stores the cursor that fetched it, its size, direction and date.
            // reloadPageInPlace can re-issue exactly this request, and rangeOfPage can locate its
            // rows.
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
                // Persists under the request key; persistList rejects it when the screen has moved
                // on.
                persistList(cacheKey(current, current.sortDirection))
                continueTowardAnchor()
            } else {
                anchorSearch = null
            }
        }
    }

    /**
     * Pull-down either climbs toward newer events or refreshes the list.
     */
    fun pullToRefresh() {
        // While newer events can still be climbed and no drill-in is pending, pull-down loads
        // newer rows instead of reloading.
        if (_state.value.pullContinuesNewer && dateNavigation == null) {
            continueNewer()
            return
        }
        // Move to the newer date found by the last climb before refreshing.
        val current = _state.value
        // When the last climb ended with a newer date found and no time range is set, the query
        // moves to that date. onQueryChanged drops the page window before refresh.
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
        // Does nothing unless climbing is possible and no other load is running.
        if (!current.pullContinuesNewer ||
            current.loading || current.loadingMore || current.newerLoading
        ) return
        val key = cacheKey(current, current.sortDirection)
        // The epoch captured here lets continueNewerLoad notice a refresh or query change that
        // happened during the request.
        val epoch = listEpoch
        _state.value = current.copy(newerLoading = true, error = null, newerFailure = null)
        viewModelScope.launch {
            continueNewerLoad(current, key = key, epoch = epoch)
        }
    }

    private suspend fun continueNewerLoad(
        current: EventListUiState,
        key: EventListCache.CloudListKey,
        epoch: Int,
    ) {
        // The boundary is the start time of the last row. An empty list has no boundary, and the
        // method returns.
        val boundary = current.events.lastOrNull()?.startTime ?: return
        // The request starts broadLookbackSeconds before the boundary, so the response overlaps
        // rows already shown. The overlap is removed below.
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
            direction = current.sortDirection.wire,
            timeRange = current.timeRange,
        )
        val latest = _state.value
        // Discards the result when the epoch, the query or the boundary row changed during the
        // request.
        if (epoch != listEpoch ||
            cacheKey(latest, latest.sortDirection) != key ||
            latest.events.lastOrNull()?.startTime != boundary
        ) {
            _state.value = latest.copy(newerLoading = false)
            return
        }
        when (result) {
            is DevicesResult.Success -> {
                loadRemovedDeviceNames(result.data.items)
                warmThumbnails(result.data.items)
                marks?.recordCloudEvents(result.data.items)
                // Keeps only rows not already listed, matched by device and event id. Example: 12
                // returned rows, 9 of them from the lookback overlap, leave 3 to prepend.
                val inserted = result.data.items.filter { item ->
                    latest.events.none { existing ->
                        existing.deviceId == item.deviceId &&
                            existing.eventId == item.eventId
                    }
                }
                // When a next cursor is pending, a record carrying that cursor, the inserted count
                // and no date is placed before the existing page records.
                val typedPages = (if (latest.nextCursor != null) {
                    listOf(EventListLoadedPage(
                        cursor = latest.nextCursor,
                        count = inserted.size,
                        direction = latest.sortDirection,
                        date = null,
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
                    newerDate = if (result.data.items.isEmpty())
                        EventDateFilter.nextNewerAnchor(boundary, current.date!!)
                    else latest.newerDate,
                    newerEnded = if (result.data.items.isEmpty())
                        // An empty climb marks this boundary as ended.
                        true
                    else false,
                )
                // persistList skips the write whenever newerDate is set, so an ended climb is not
                // cached.
                persistList(cacheKey(latest, latest.sortDirection))
            }
            is DevicesResult.ApiFailure -> newerFailed(result)
            is DevicesResult.TransportFailure -> newerFailed(result)
            is DevicesResult.DecodeFailure -> newerFailed(result)
        }
    }

    /**
     * A failed climb leaves the rows untouched and only reports the failure.
     */
    internal fun newerFailed(failure: DevicesResult<*>) = _state.update {
        it.copy(newerLoading = false, newerFailure = failure)
    }

    internal suspend fun loadRemovedDeviceNames(items: List<AppEvent>) {
        // The removed-device lookup runs only when some row belongs to a removed device.
        if (items.any { it.deviceRemoved == true }) loadNameFilterSources()
    }

    /**
     * Names of removed devices are keyed by device id. The maps are cleared first, so they stay
     * empty while the request runs and if it fails.
     */
    suspend fun loadNameFilterSources() {
        _state.value = _state.value.copy(
            removedDeviceNames = emptyMap(),
            removedDeviceOrder = emptyList(),
        )
        when (val result = devicesRepository.listRemovedDevices()) {
            is DevicesResult.Success -> {
                // Devices missing either an id or a display name are dropped.
                val names = result.data.items.mapNotNull { device ->
                    val id = device.deviceId
                    val name = device.displayName
                    if (id != null && name != null) id to name else null
                }.toMap()
                _state.value = _state.value.copy(
                    removedDeviceNames = names,
                    removedDeviceOrder = names.keys.toList(),
                )
            }
            // A failed lookup leaves the removed-device names empty.
            is DevicesResult.ApiFailure -> Unit
            is DevicesResult.TransportFailure -> Unit
            is DevicesResult.DecodeFailure -> Unit
        }
    }

    internal suspend fun warmThumbnails(items: List<AppEvent>) {
        // Only rows with a thumbnail URL are warmed. Identities that cacheIdentity maps to null
        // are skipped.
        thumbnailWarmer.warm(items.filter { !it.thumbnailUrl.isNullOrEmpty() }
            .mapNotNull { DeviceThumbnailLoader.cacheIdentity(it.deviceId, it.eventId) })
    }

    /**
     * Does nothing when the direction is unchanged.
     */
    fun setSortDirection(direction: EventSortDirection) {
        if (_state.value.sortDirection == direction) return
        // Sort changes the paged order, so the held page window is dropped.
        onQueryChanged()
        // The store is written before refresh because refresh reads the direction from the store,
        // not from state.
        sortStore.direction = direction
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            sortDirection = direction
        )
        refresh()
    }

    fun applyStoredSortDirection() {
        // A no-op when the state already shows the stored direction.
        setSortDirection(sortStore.direction)
    }

    /**
     * A list query parameter changed (filter, sort, device, selected date):
     * the held page window no longer describes the new query. Drop the window
     * and bump the epoch.
     */
    private fun onQueryChanged() {
        // Marks the filter as user-chosen so showCachedFirstFrame never restores over it. It also
        // clears any drill-in so refresh does not divert into navigateDate.
        filterTouched = true
        dateNavigation = null
        anchorSearch = null
        listEpoch++
        _state.update {
            it.copy(
                nextCursor = null,
                pages = emptyList(),
            )
        }
    }

    /**
     * Setting the same type again is a no-op and triggers no reload.
     */
    fun setEventTypeFilter(type: String?) {
        if (_state.value.eventTypeFilter == type) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            eventTypeFilter = type
        )
        refresh()
    }

    fun applySmartFilters(types: Set<String>, range: EventTimeRange?) {
        // Types are sorted and joined with commas, so {"b","a"} becomes "a,b" whatever the
        // selection order. An empty set becomes null, meaning no type filter.
        val eventType = types.sorted().joinToString(",").takeIf { it.isNotEmpty() }
        val selectedDate = _state.value.date
        // A time range is kept only for a partial day with a date selected. A full-day range, or
        // no date, stores null.
        val timeRange = range?.takeIf { !it.isFullDay && selectedDate != null }
        // Skips the reload when both the joined types and the range are unchanged.
        if (_state.value.eventTypeFilter == eventType && _state.value.timeRange == timeRange) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            eventTypeFilter = eventType,
            timeRange = timeRange
        )
        refresh()
    }

    /**
     * Changes the status query through statusQueryValue and reloads from an empty list.
     */
    fun setAiSummaryOnly(on: Boolean) {
        if (_state.value.aiSummaryOnly == on) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            aiSummaryOnly = on
        )
        refresh()
    }

    /** Status filter for the events query: "classified" when only AI-summarised events are shown. */
    private fun statusQueryValue(state: EventListUiState): String? {
        // Any other state sends no status parameter.
        return if (state.aiSummaryOnly) "classified" else null
    }

    fun setDeviceIdFilter(deviceId: String?) {
        // An empty device id is treated as no filter, matching the route argument handling.
        val normalized = deviceId?.takeIf { it.isNotEmpty() }
        if (_state.value.deviceIdFilter == normalized) return
        onQueryChanged()
        // The day summary is device-scoped too, so drop the previous device's calendar counts.
        daySummaryJob?.cancel()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            deviceIdFilter = normalized,
            daySummary = null,
            daySummaryMonth = null,
            calendarSummaries = emptyMap(),
        )
        refresh()
    }

    fun setDate(date: String?) {
        // Selecting a new date drops the time range, since a range belongs to a single day.
        if (_state.value.date == date) return
        onQueryChanged()
        _state.value = _state.value.copy(
            events = emptyList(),
            error = null,
            date = date,
            timeRange = null
        )
        refresh()
    }

    /** Selected date is Eastern Time only when present, i.e. only on by-date queries. */
    private fun dateTz(state: EventListUiState): String? {
        // Every by-date query in this class uses the same fixed zone, including day summaries and
        // following-day loads.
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
        // Returns null and leaves any running summary job untouched.
        if (months.isEmpty()) return null
        if (months.any { it.isEmpty() }) return null
        daySummaryJob?.cancel()
        // The device filter in force for this request; results for another device must not land.
        val requestDeviceId = _state.value.deviceIdFilter
        val summaryJob = viewModelScope.launch {
            // Only the requested months are gathered here; the commit merges them into the
            // calendar map, so months outside this request stay in it.
            val summaries = _state.value.calendarSummaries.filterKeys(months::contains)
                .toMutableMap() // start from the summaries already held for these months
            for (month in months) {
                // Months are fetched one after another, not in parallel.
                val result = eventsRepository.getEventDaySummary(month, requestDeviceId, "America/New_York")
                // After each request, a job cancelled by a newer request stops before touching
                // state.
                ensureActive()
                // A device filter change while this month was in flight invalidates
                // the whole set — bail before committing anything from it.
                if (_state.value.deviceIdFilter != requestDeviceId) return@launch
                // A failed month is skipped and keeps what was already held.
                if (result is DevicesResult.Success) summaries[month] = EventDaySummary.from(result.data)
            }
            // The last requested month becomes the shown day summary when it loaded.
            val anchorMonth = months.last()
            _state.update { current ->
                val merged = current.calendarSummaries + summaries
                current.copy(
                    calendarSummaries = merged,
                    daySummary = summaries[anchorMonth] ?: current.daySummary,
                    daySummaryMonth = if (summaries[anchorMonth] != null) anchorMonth else current.daySummaryMonth
                )
            }
            // Called only when the job commits, with just the requested months.
            onLoaded(summaries.toMap())
        }
        // Stored so the next request or a device change can cancel it.
        daySummaryJob = summaryJob
        return summaryJob
    }

    /**
     * A list thumbnail failed to load: reload the page that currently holds the
     * URL, at most once per URL.
     */
    fun thumbnailLoadFailed(url: String) {
        // Empty URLs are ignored.
        if (url.isEmpty()) return
        viewModelScope.launch {
            // The URL is recorded before any other check. A URL that bails out below is never
            // retried.
            if (!thumbnailRecoveryRequested.add(url)) return@launch
            val s = _state.value
            // Uses the first row showing this URL to choose the page.
            val flatIndex = s.events.indexOfFirst { it.thumbnailUrl == url }
            if (flatIndex < 0) return@launch
            val pageIndex = s.pageIndexOfEventAt(flatIndex) ?: return@launch
            // Skipped while a full load or a next page is running, because either would change the
            // page layout.
            if (s.loading || s.loadingMore) return@launch
            // Claims the page; reloadPageInPlace releases it whether or not the reload succeeds.
            if (!recoveryPagesInFlight.add(pageIndex)) return@launch
            reloadPageInPlace(pageIndex)
        }
    }

    /**
     * Re-issues the request that produced a page, using its stored cursor, direction and date, and
     * swaps the page's rows in place.
     */
    private suspend fun reloadPageInPlace(page: Int) {
        val requested = _state.value
        // The page vanished, for example after a query change, so the claim is released and
        // nothing is loaded.
        val entry = requested.pages.getOrNull(page)
        if (entry == null) {
            recoveryPagesInFlight.remove(page)
            return
        }
        val deviceId = requested.deviceIdFilter
        val eventType = requested.eventTypeFilter
        val statusQuery = statusQueryValue(requested)
        // The same rule as loadMore: the time range applies only to a page from the selected day.
        val range = requested.timeRange.takeIf { entry.date == requested.date }
        val scopedDate = entry.date
        // The fixed zone is sent only for a page with a query day.
        val scopedTimeZoneId = if (scopedDate != null) "America/New_York" else null
        val scopedCursor = entry.cursor
        val scopedDirection = entry.direction.wire
        val result = eventsRepository.listEvents(
            deviceId = deviceId,
            eventType = eventType,
            status = statusQuery,
            date = scopedDate,
            tz = scopedTimeZoneId,
            cursor = scopedCursor,
            direction = scopedDirection,
            timeRange = range,
        )
        // The claim is released before the result is checked, so a failed reload lets another URL
        // on this page try again.
        recoveryPagesInFlight.remove(page)
        if (result !is DevicesResult.Success) {
            return
        }
        // Recorded before the staleness checks below, so a reload that is dropped afterwards has
        // still been recorded.
        marks?.recordCloudEvents(result.data.items)
        val current = _state.value
        // Drop the reload if the query or this page changed while it was loading.
        if (cacheKey(current, current.sortDirection) != cacheKey(requested, requested.sortDirection)) return
        val currentEntry = current.pages.getOrNull(page) ?: return
        // A different page at the same index, with another cursor, direction or day, invalidates
        // the reload too.
        if (currentEntry.cursor != entry.cursor ||
            currentEntry.direction != entry.direction ||
            currentEntry.date != entry.date
        ) return
        val fresh = result.data.items
        // rangeOfPage gives this page's rows in the flat list. Example: if the page covers rows 20
        // to 39 and 18 rows come back, rows 20 to 37 now hold the fresh rows and every later row
        // shifts up by 2.
        val pageRows = current.rangeOfPage(page) ?: return
        val newEvents = current.events.toMutableList()
        newEvents.subList(pageRows.first, pageRows.last + 1).clear()
        newEvents.addAll(pageRows.first, fresh)
        val newPages = current.pages.toMutableList()
        // Updating count keeps rangeOfPage correct for later pages after the size change.
        newPages[page] = newPages[page].copy(count = fresh.size)
        // Only the last page's response cursor continues forward paging; an earlier page keeps the
        // cursor already held.
        val newNextCursor = if (page == current.pages.lastIndex) {
            result.data.nextCursor
        } else {
            current.nextCursor
        }
        val newNewerDate = current.newerDate
        // The newer cursor follows the last loaded page of the newest date.
        val canFoldIntoOnScreenDate = newNewerDate != null && newPages[page].date == newNewerDate
        // Folding applies only when this page is the last loaded page of the newer date. Its
        // response cursor then becomes the newer cursor.
        val folded = canFoldIntoOnScreenDate && newPages.indexOfLast { it.date == newNewerDate } == page
        _state.value = current.copy(
            events = newEvents,
            pages = newPages,
            nextCursor = newNextCursor,
            newerCursor = if (folded) result.data.nextCursor else current.newerCursor,
        )
        persistList(cacheKey(current, current.sortDirection))
    }

    /**
     * Returns null on success and the failure otherwise; refresh treats any non-null result as
     * fatal.
     */
    private suspend fun loadDeviceNames(): DevicesResult<*>? {
        val r = devicesRepository.listDevices()
        val listFetchResult: DevicesResult<*>? = when (r) {
            is DevicesResult.Success -> {
                val devices = r.data.items.orEmpty()
                // Devices missing an id or a display name get no entry. deviceOrder therefore
                // lists only named devices.
                val names = devices.mapNotNull { summary ->
                    summary.deviceId?.let { summary.displayName?.let { name -> it to name } }
                }.toMap()
                val roles = devices.mapNotNull { summary ->
                    val deviceId = summary.deviceId ?: return@mapNotNull null
                    // Devices without a role are left out of the roles map.
                    deviceId to (summary.role ?: return@mapNotNull null)
                }.toMap()
                val capabilities = devices.mapNotNull { summary ->
                    val deviceId = summary.deviceId ?: return@mapNotNull null
                    // Every device with an id gets parsed capabilities, even when its capabilities
                    // field is absent.
                    deviceId to DeviceCapabilities.parse(summary.capabilities)
                }.toMap()
                val tz = EventListGrouping.deviceTimeZoneTable(devices)
                // One flag for the whole account, derived from all listed devices.
                val showAiControls = AiAccountAccess.anySmartSearchGrant(devices)
                _state.value = _state.value.copy(
                    deviceNames = names, deviceTimeZones = tz,
                    deviceOrder = names.keys.toList(),
                    accountSmartSearchGrant = showAiControls,
                    deviceRoles = roles,
                    deviceCapabilities = capabilities,
                )
                // Saved so the next cold start can paint names, order and time zones before the
                // network answers.
                listCache?.saveRenderContext(
                    EventListCache.RenderContext(
                        deviceNames = names,
                        deviceOrder = names.keys.toList(),
                        deviceTimeZones = tz,
                    )
                )
                null
            }
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> {
                // On failure, roles and capabilities are cleared; names and time zones from
                // earlier loads or the cache stay.
                _state.value = _state.value.copy(
                    deviceRoles = emptyMap(),
                    deviceCapabilities = emptyMap(),
                )
                r
            }
        }
        return listFetchResult
    }

    /**
     * Rows without a share target, rows that cannot be deleted and rows already being deleted are
     * ignored. The per-target in-flight set prevents double submission.
     */
    fun deleteEvent(event: AppEvent) {
        val s = _state.value
        val ref = s.shareTarget(event) ?: return
        if (!s.canDelete(event)) return
        if (ref in s.deleteInFlight) return
        _state.value = s.copy(
            deleteInFlight = s.deleteInFlight + ref,
            rowActionFailure = null,
        )
        viewModelScope.launch {
            when (val r = eventsRepository.hideEvent(ref.eventId, ref.deviceId)) {
                is DevicesResult.Success -> {
                    // The row is removed from the list and the cache only when the server reports
                    // deleted as true. Otherwise only the in-flight mark is cleared.
                    val confirmedHidden = r.data.deleted == true
                    if (confirmedHidden) {
                        listCache?.removeEvents(listOf(ref.deviceId to ref.eventId))
                    }
                    _state.update { cur ->
                        val disableCleared = cur.copy(deleteInFlight = cur.deleteInFlight - ref)
                        // withoutDeletedRows runs inside update, on the latest state, so rows
                        // loaded meanwhile are kept.
                        if (confirmedHidden) disableCleared.withoutDeletedRows(setOf(ref))
                        else disableCleared
                    }
                }
                is DevicesResult.ApiFailure -> _state.update { cur ->
                    cur.copy(
                        deleteInFlight = cur.deleteInFlight - ref,
                        rowActionFailure = EventListShareFailure(ref.eventId, r),
                    )
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    _state.update { cur ->
                        cur.copy(
                            deleteInFlight = cur.deleteInFlight - ref,
                            rowActionFailure = EventListShareFailure(ref.eventId, r),
                        )
                    }
            }
        }
    }

    /**
     * Only one bulk delete runs at a time, and only for a selection the state allows.
     */
    fun deleteEvents(events: List<AppEvent>) {
        val currentState = _state.value
        if (currentState.bulkDeleteInFlight || !currentState.canDeleteSelection(events)) return
        // Selected rows without a share target are not sent.
        val targets = events.mapNotNull { currentState.shareTarget(it) }
        _state.value =
            currentState.copy(
                bulkDeleteInFlight = true,
                bulkDeleteOutcome = null,
                bulkDeleteFailure = null,
                listNotice = null,
            )
        viewModelScope.launch {
            when (val r = eventsRepository.batchDeleteEvents(targets)) {
                is DevicesResult.Success -> {
                    val summary = r.data
                    val deletedRows =
                        summary.results?.filter { it.status == "deleted" }.orEmpty()
                    val deletedKeys =
                        deletedRows.mapNotNull { row ->
                            val deviceId = row.deviceId ?: return@mapNotNull null
                            val eventId = row.eventId ?: return@mapNotNull null
                            deviceId to eventId
                        }
                    if (deletedKeys.isNotEmpty()) {
                        listCache?.removeEvents(deletedKeys)
                    }
                    _state.update {
                        it.copy(
                            bulkDeleteInFlight = false,
                            bulkDeleteOutcome = summary,
                            listNotice = EventListNotice.forBulkDelete(summary),
                        ).withoutDeletedRows(deletedKeys.map { (deviceId, eventId) -> EventShareTarget(eventId, deviceId) }.toSet())
                    }
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(bulkDeleteInFlight = false, bulkDeleteFailure = r)
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.value = _state.value.copy(bulkDeleteInFlight = false, bulkDeleteFailure = r)
            }
        }
    }

    /**
     * Only one clip at a time, and none during a bulk download.
     */
    fun downloadClip(
        event: AppEvent,
        destination: ClipDestination,
    ) {
        val currentState = _state.value
        val target = currentState.shareTarget(event) ?: return
        if (!currentState.canDownload(event) || currentState.bulkDownload != null ||
            currentState.clipInFlightEventId != null
        ) {
            return
        }
        _state.value =
            currentState.copy(
                clipInFlightEventId = target.eventId,
                clipInFlightForShare = destination != ClipDestination.LIBRARY,
                rowActionFailure = null,
                clipToSend = null,
                bulkDeleteFailure = null,
                listNotice = null,
            )
        // Hands off to the suspend overload that takes the destination and target.
        viewModelScope.launch { downloadClip(destination, target) }
    }

    fun bindLibraryDownloads(downloads: EventClipLibraryDownloads) {
        // Must be called before downloadClips can run.
        this.libraryDownloads = downloads
    }

    fun clipSentToChooser() {
        // Clears the pending clip once it has gone to the chooser, so it is not sent twice.
        _state.value = _state.value.copy(clipToSend = null)
    }

    fun resultFeedbackShown() {
        // Clears all one-shot feedback at once after the UI has shown it.
        _state.value =
            _state.value.copy(
                bulkDeleteFailure = null,
                listNotice = null,
                markReadFailure = null,
            )
    }
    fun setRead(events: List<AppEvent>, read: Boolean) {
        val currentState = _state.value
        // Rows with a device id and an SD clip id are marked as SD clips; other rows go through
        // their cloud share target. Rows with neither are dropped.
        val readItems = events.mapNotNull { event ->
            val deviceId = event.deviceId?.takeIf { it.isNotEmpty() }
            val sdClipId = event.sdClipId?.takeIf { it.isNotEmpty() }
            when {
                deviceId != null && sdClipId != null ->
                    EventBatchReadItem.forSdClip(deviceId = deviceId, sdClipId = sdClipId)
                else ->
                    currentState.shareTarget(event)?.let { target -> EventBatchReadItem.forEvent(target) }
            }
        }.distinct()
        if (readItems.isEmpty()) return

        // Earlier feedback is cleared before the request, so a stale notice is not shown next to
        // the new result.
        _state.value = currentState.copy(listNotice = null, markReadFailure = null)

        viewModelScope.launch {
            when (val r = eventsRepository.batchReadEvents(readItems, read)) {
                is DevicesResult.Success -> {
                    val summary = r.data
                    val okResults = summary.results
                        ?.filter { it.status == "ok" }
                        .orEmpty()
                    // Applies the confirmed reads locally, then passes them to marks.
                    applyServerReadResults(okResults)
                    marks?.serverReadApplied(okResults)
                    // A summary may produce no notice, and the previous notice is then left
                    // cleared.
                    val notice = EventListNotice.forBulkMark(summary)
                    if (notice != null) {
                        _state.update { it.copy(listNotice = notice) }
                    }
                }
                is DevicesResult.ApiFailure ->
                    _state.update { it.copy(markReadFailure = r) }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.update { it.copy(markReadFailure = r) }
            }
        }
    }

    /** Stamps the server read time of successful results onto the matching events and persists the list. */
    internal fun applyServerReadResults(results: List<EventBatchReadResult>) {
        // Also receives the marks collector's results, which are not pre-filtered, so "ok" is
        // checked here too.
        val okOnly = results.filter { it.status == "ok" }
        // Rows missing an id are dropped. The value is the server's readAt, which may be null.
        val readAtById = okOnly.mapNotNull { row ->
            val eventId = row.eventId ?: return@mapNotNull null
            val deviceId = row.deviceId ?: return@mapNotNull null
            EventShareTarget(eventId = eventId, deviceId = deviceId) to row.readAt
        }.toMap()
        // Nothing to apply, so no state change and no write.
        if (readAtById.isEmpty()) return

        _state.update { current ->
            current.copy(
                events = current.events.map { event ->
                    val target = current.shareTarget(event) ?: return@map event
                    // Matching rows take the server value even when it is null, which clears their
                    // read time.
                    if (target !in readAtById) event
                    else event.copy(readAt = readAtById[target])
                },
            )
        }
        val cur = _state.value
        // Persisted under the on-screen key; persistList still skips cached lists.
        persistList(cacheKey(cur, cur.sortDirection))
    }

    fun toggleRead(event: AppEvent) {
        // An unread row, with readAt null, is marked read; any other row is marked unread.
        setRead(listOf(event), event.readAt == null)
    }

    fun setStar(events: List<AppEvent>, starred: Boolean) {
        // Starring needs marks; without them this is a no-op.
        val marks = marks ?: return
        val keys = events.mapNotNull { StarKey.forEvent(it) }
        // Rows without a star key are skipped. An empty result sends nothing.
        if (keys.isNotEmpty()) marks.setStar(keys, starred)
    }

    fun downloadClips(events: List<AppEvent>) {
        val value = _state.value
        // Only rows that can be downloaded become targets, and rows without a share target are
        // dropped.
        if (!value.canDownloadSelection(events)) return
        val targets = events
            .filter { value.canDownload(it) }
            .mapNotNull { value.shareTarget(it) }
        // Returns before any state change when library downloads are not bound.
        val downloads = libraryDownloads ?: return
        _state.value = value.copy(
            listNotice = null,
            bulkDownload = EventBulkDownloadProgress(0, targets.size),
            bulkInFlightTargets = targets.toSet(),
        )
        viewModelScope.launch { downloadClips(targets, downloads) }
    }

    /**
     * Continues paging past a finished cursor by finding the next day with events after the tail
     * date. Missing month summaries are fetched one at a time along the way.
     */
    private fun continueForward() {
        val value = _state.value
        val tailDate = value.tailDate ?: return
        // The same one-load rule as loadMore.
        if (value.loading || value.loadingMore || value.newerLoading) return
        val requestKey = cacheKey(value, value.sortDirection)
        _state.value = value.copy(loadingMore = true)
        viewModelScope.launch {
            // Fetch missing month summaries until the next step is a day to load or the end.
            while (true) {
                val current = _state.value
                // Checked on every pass, because each fetched month involves a suspension.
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
                        // No more days with events: forward paging is marked ended and any anchor
                        // search stops.
                        _state.value = current.copy(loadingMore = false, followingEnded = true)
                        anchorSearch = null
                        return@launch
                    }

                    is Continuation.Day -> {
                        // Passes the snapshot taken when the walk began. loadFollowingDay compares
                        // its key and tail date with the live state before committing.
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
                        if (cacheKey(latest, latest.sortDirection) != requestKey || latest.tailDate != tailDate) {
                            _state.value = latest.copy(loadingMore = false)
                            return@launch
                        }
                        // A stored summary lets the next pass of the loop step further; a failure
                        // ends the walk.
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

    private fun followFailed(failure: DevicesResult<*>) {
        // Shared failure path for the forward walk, following-day loads and date navigation. The
        // error is shown and any anchor search is abandoned.
        _state.update { it.copy(loadingMore = false, error = failure) }
        anchorSearch = null
    }

    private suspend fun loadFollowingDay(date: String, start: EventListUiState) {
        val key = cacheKey(start, start.sortDirection)
        // Loads a whole following day: no cursor, no time range, in the fixed zone.
        val result = eventsRepository.listEvents(
            deviceId = start.deviceIdFilter,
            eventType = start.eventTypeFilter,
            status = statusQueryValue(start),
            date = date,
            tz = "America/New_York",
            direction = start.sortDirection.wire,
        )
        val current = _state.value
        // A changed query or tail date drops this day.
        if (cacheKey(current, current.sortDirection) != key || current.tailDate != start.tailDate) {
            _state.value = current.copy(loadingMore = false)
            return
        }
        if (result is DevicesResult.Success) {
            loadRemovedDeviceNames(result.data.items)
            warmThumbnails(result.data.items)
            // Names and thumbnails suspend, so the state is checked once more.
            val stillCurrent = _state.value
            if (cacheKey(stillCurrent, stillCurrent.sortDirection) != key || stillCurrent.tailDate != start.tailDate) {
                _state.value = stillCurrent.copy(loadingMore = false)
                return
            }
            marks?.recordCloudEvents(result.data.items)
        }
        when (result) {
            is DevicesResult.Success -> {
                // The page record has a null cursor and the day's date, which becomes the new tail
                // date. The response cursor allows paging further within that day.
                _state.update { s ->
                    s.copy(
                        loadingMore = false,
                        events = s.events + result.data.items,
                        nextCursor = result.data.nextCursor,
                        pages = s.pages + EventListLoadedPage(
                            cursor = null,
                            count = result.data.items.size,
                            direction = start.sortDirection,
                            date = date,
                        ),
                        followingDates = s.followingDates + date,
                    )
                }
                // Persisted under the starting key, then the anchor search may continue.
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
        // The calendar zone is always included. Unparseable device zones are dropped; the default
        // camera zone is used only when nothing parses.
        val zones = (state.deviceTimeZones?.values.orEmpty() + "America/New_York")
            .mapNotNull { runCatching { ZoneId.of(it) }.getOrNull() }
        // "yyyy-MM" strings sort like calendar months, so maxOrNull picks the latest. Example:
        // shortly after midnight on the first of a month in a zone east of New York, that zone
        // already reports the new month and wins.
        return zones.map { YearMonth.now(clock.withZone(it)).toString() }.maxOrNull()
            ?: YearMonth.now(clock.withZone(CameraTimeZone.DEFAULT_ZONE)).toString()
    }

    /**
     * True only while a drill-in walk is running, which also sets loadingMore.
     */
    val dateNavigationInFlight: Boolean
        get() = dateNavigation != null && _state.value.loadingMore

    fun dateNavigationHandled() {
        // Clears the drill-in without cancelling its coroutine; that loop then stops at its next
        // check.
        dateNavigation = null
    }

    fun adjacentEventDates(current: String?): Pair<Continuation, Continuation> =
        Companion.adjacentEventDates(current, _state.value.knownSummaries, latestTodayMonth(_state.value))

    // Fetches month summaries until the adjacent day with events is known, then jumps to it.
    fun navigateDate(current: String, earlier: Boolean) {
        val start = _state.value
        // Does nothing while any load is running.
        if (start.loading || start.loadingMore) return
        val key = cacheKey(start, start.sortDirection)
        // Marks the drill-in, so a refresh during the walk reruns this navigation instead of
        // reloading.
        dateNavigation = current to earlier
        _state.value = start.copy(loadingMore = true)
        viewModelScope.launch {
            while (true) {
                val s = _state.value
                // Stops when the query changes or a different navigation replaces this one.
                // loadingMore is cleared after the loop.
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
                        // Cleared before jumpToDate so its refresh does not divert back into this
                        // navigation.
                        dateNavigation = null
                        _state.update { it.copy(loadingMore = false) }
                        // jumpToDate returns early while a full load runs, so the jump can be
                        // skipped.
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
                        if (cacheKey(latest, latest.sortDirection) != key || dateNavigation != (current to earlier)) {
                            _state.update { it.copy(loadingMore = false) }
                            return@launch
                        }
                        // Each stored month lets the next pass step further. A failure ends the
                        // walk through followFailed.
                        if (result is DevicesResult.Success) {
                            _state.update {
                                it.copy(navSummaries = it.navSummaries + (continuation.month to EventDaySummary.from(result.data)))
                            }
                        } else {
                            followFailed(result)
                            return@launch
                        }
                    }
                }
            }
            _state.update { it.copy(loadingMore = false) }
        }
    }

    /**
     * A month and device pair, so the same month for another device is fetched separately.
     */
    private data class NavSummaryRequest(val month: String, val deviceId: String?)

    fun jumpToDate(date: String) {
        /**
         * Ignored during a full load.
         */
        if (_state.value.loading) return
        onQueryChanged()
        _state.value =
            _state.value.copy(
                events = emptyList(),
                error = null,
                date = date,
                timeRange = if (_state.value.date == date) _state.value.timeRange else null,
            )
        refresh()
    }

    /** Fetches and stores the event-day summary for a month; no-op if already loaded or in flight. */
    fun loadNavSummary(month: String) {
        val request = NavSummaryRequest(month, _state.value.deviceIdFilter)
        // Skips empty months and months whose summary is already stored.
        if (month.isEmpty() || _state.value.navSummary(month) != null) return
        // A duplicate request for the same month and device is ignored while the first is running.
        if (!navSummaryInFlight.add(request)) return
        viewModelScope.launch {
            val result =
                eventsRepository.getEventDaySummary(
                    request.month,
                    request.deviceId,
                    "America/New_York",
                )
            // Released before the checks, so a failed month can be requested again.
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

    /**
     * The anchor being sought, and its cached row when that row was among the cached events.
     */
    private data class AnchorSearch(
        val anchor: EventListCache.CloudAnchor,
        val anchorEvent: AppEvent?,
    )

    /**
     * One step of date stepping: a day to load, a month summary to fetch first, or the end.
     */
    sealed interface Continuation {
        data class Day(val date: String) : Continuation
        data class FetchMonth(val month: String) : Continuation
        data object End : Continuation
    }

    companion object {
        /**
         * Returns the older and the newer step; no current date gives End in both directions.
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

        /**
         * Steps from the tail date to the nearest day with events in the paging direction,
         * starting inside the tail's own month. Example: tail on day 10, event days 4 and 20 in
         * that month, going earlier gives Day(4); going later gives Day(20).
         */
        fun nextContinuation(
            tail: String,
            earlier: Boolean,
            summaries: Map<String, EventDaySummary>,
            todayMonth: String,
        ): Continuation {
            // The first seven characters of an ISO date form its month key.
            var month = tail.take(7)
            var anchor: String? = tail
            while (true) {
                // A month without a summary must be fetched first.
                val summary = summaries[month] ?: return Continuation.FetchMonth(month)
                // Only dates inside this month count.
                val monthDates = summary.isoDatesWithEvents().filter { it.startsWith(month) }
                val bound = anchor
                val target =
                    if (earlier) {
                        monthDates.filter { bound == null || it < bound }.maxOrNull()
                    } else {
                        monthDates.filter { bound == null || it > bound }.minOrNull()
                    }
                if (target != null) return Continuation.Day(target)
                // Going earlier, reaching a month with no event days after leaving the tail's
                // month ends the walk.
                if (earlier && anchor == null && monthDates.isEmpty()) return Continuation.End
                month = shiftMonth(month, if (earlier) -1L else 1L) ?: return Continuation.End
                // Going later, passing the latest current month ends the walk.
                if (!earlier && month > todayMonth) return Continuation.End
                // After the first month, every date of the next month qualifies.
                anchor = null
            }
        }

        /**
         * Same stepping as nextContinuation, except that the future-month check runs before the
         * month is read. A month with no event days ends the walk in both directions.
         */
        private fun adjacentEventDatesSearch(
            currentDate: String,
            todayMonth: String,
            summaries: Map<String, EventDaySummary>,
            older: Boolean,
        ): Continuation {
            var month = currentDate.take(7)
            var anchor: String? = currentDate
            while (true) {
                // Months later than the latest current month are never fetched.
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
                // A month with no event days after the starting month ends the search.
                if (anchor == null && monthDates.isEmpty()) return Continuation.End
                month = shiftMonth(month, if (older) -1L else 1L) ?: return Continuation.End
                anchor = null
            }
        }

        fun shiftMonth(
            month: String,
            delta: Long,
        ): String? =
            runCatching { YearMonth.parse(month).plusMonths(delta).toString() }.getOrNull()
    }
}
