package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DeviceSettingsRepository
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdDateSummaryResponse
import com.raltebex.app.data.devices.SdPlaybackRepository
import com.raltebex.app.data.devices.SdThumbnailContract
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.ui.events.EventSortDirection
import com.raltebex.app.ui.events.EventSortStore
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// SD playback browsing: device-local month heatmap + day clips with cursor paging.
// Day boundaries use the device's IANA zone, never the phone zone.
class SdPlaybackViewModel(
    savedStateHandle: SavedStateHandle,
    private val settingsRepository: DeviceSettingsRepository,
    private val sdRepository: SdPlaybackRepository,
    private val clock: Clock = Clock.systemUTC(),
    private val thumbnailWarmer: ThumbnailWarmer = ThumbnailWarmer.NONE,
    private val devicesRepository: DevicesRepository? = null,
    private val sortStore: EventSortStore = EventSortStore.InMemory(),
    private val listCache: EventListCache? = null,
) : ViewModel() {

    private var anchorSearch: AnchorSearch? = null
    private var latestRecordingMonth: YearMonth? = null
    /**
     * Covers the gap before month is set, so start, refresh and loadMore don't run during initial
     * resolution.
     */
    private var starting = false

    // Device to browse, passed as a Fragment argument.
    val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    private val _state = MutableStateFlow(
        SdPlaybackUiState(sortDirection = sortStore.direction),
    )
    val state: StateFlow<SdPlaybackUiState> = _state.asStateFlow()

    // Fired when the selected day's clips list is replaced as a whole (day
    // pick served from the session, first page of a selected day). Appends
    // and in-place mutations (removeClips) don't fire it.
    var onListReplaced: () -> Unit = {}

    // Today in the device's resolved zone.
    val deviceLocalToday: LocalDate
        get() = LocalDate.now(clock.withZone(_state.value.zone))

    // Request direction for a first page: null on a device without direction
    // support.
    private fun firstPageDirection(): EventSortDirection? =
        if (_state.value.sortDirectionSupported) sortStore.direction else null

    /**
     * Kept per list because the selected day and a following page are loaded independently.
     */
    private var selectedFirstRequestedAt: Instant? = null
    /**
     * Holds only closed days; cleared by a full refresh and by a sort flip.
     */
    private val sessionDays = mutableMapOf<SessionDayKey, SessionDayPages>()
    private var followingFirstRequestedAt: Instant? = null

    fun start() {
        if (_state.value.month != null || _state.value.summaryLoading || starting) return
        starting = true
        viewModelScope.launch {
            // Warm list cache first: header, day and clips paint at once, then
            // the live refresh confirms them.
            val snapshot = listCache?.sdLastSnapshot(deviceId)?.first()
            // Short-circuit: the snapshot isn't touched when there is none.
            val applied = snapshot != null && applySnapshot(snapshot)
            // Loaded before the first page request so it uses the right direction; refreshNow
            // below doesn't reload it.
            loadDirectionCapability()
            val zone = resolveDeviceZone()
            if (applied) {
                // Cleared before refreshNow so loadMore accepts pages once live data arrives.
                starting = false
                refreshNow(reloadCapability = false)
                return@launch
            }
            // The initial month is the device's current month, not the phone's.
            val month = YearMonth.from(LocalDate.now(clock.withZone(zone)))
            _state.value = _state.value.copy(month = month)
            starting = false
            loadSummary(month)
            // Runs after the summary so days with recordings are known.
            selectMostRecentRecordedDay()
        }
    }

    // Applies a cached snapshot; false when it is unusable (bad zone or month
    // key) or a live load already set the month — this paint must never
    // overwrite live data.
    private suspend fun applySnapshot(snapshot: EventListCache.SdSnapshot): Boolean {
        val zone = runCatching { ZoneId.of(snapshot.zoneId) }.getOrNull() ?: return false
        val month = runCatching { YearMonth.parse(snapshot.key.month) }.getOrNull() ?: return false
        // Thumbnails are warmed even when the snapshot is rejected below.
        thumbnailWarmer.warm(snapshot.clips.map { SdThumbnailContract.cacheIdentity(deviceId, it) })
        // Checked after the parse steps, so a live load that set the month first always wins.
        if (_state.value.month != null) return false
        val day = snapshot.key.day
        // A day that doesn't fit the month leaves every cached clip on the selected list with no
        // following pages.
        val selected = day?.takeIf(month::isValidDay)?.let(month::atDay)
        val (clips, followingDays) = if (selected != null) {
            splitByDay(snapshot.clips, selected, zone)
        } else {
            snapshot.clips to emptyList()
        }
        _state.value = _state.value.copy(
            month = month,
            zone = zone,
            summary = snapshot.summary,
            summaries = snapshot.summary?.let { mapOf(month to it) }.orEmpty(),
            selectedDay = day,
            clips = clips,
            followingDays = followingDays,
            clipsLoaded = day != null,
            nextTs = null,
            fromCache = true,
            sortDirection = snapshot.key.direction?.let { EventSortDirection.fromWire(it) }
                ?: _state.value.sortDirection,
            scrollAnchor = snapshot.anchor,
        )
        // The search is keyed on the raw cached day, so any day or month switch cancels it.
        anchorSearch = snapshot.anchor?.let { AnchorSearch(it, month, snapshot.key.day) }
        // A cached current month with recordings counts as the latest recording month.
        if (snapshot.summary?.days?.isNotEmpty() == true &&
            month == YearMonth.from(LocalDate.now(clock.withZone(zone)))
        ) {
            latestRecordingMonth = month
        }
        return true
    }

    // Writes the live-confirmed state through the list cache. Skipped while the
    // snapshot is still on screen (fromCache).
    private fun persistSnapshot() {
        val cache = listCache ?: return
        val current = _state.value
        // A cached paint is never written back as if live-confirmed.
        if (current.fromCache) return
        val month = current.month ?: return
        val key = EventListCache.SdKey(
            month = month.toString(),
            day = current.selectedDay,
            direction = current.requestDirection?.wire,
        )
        cache.saveSd(
            deviceId = deviceId,
            key = key,
            zoneId = current.zone.id,
            summary = current.summary,
            clips = if (current.selectedDay != null && current.clipsLoaded) current.allClips else emptyList(),
        )
    }

    // Pages forward until the clip of the pending scroll anchor is loaded.
    private fun continueTowardAnchor() {
        val search = anchorSearch ?: return
        val current = _state.value
        // Pages of a cached paint never count as found or exhausted.
        if (current.fromCache) return // cache re-emission before live confirm
        if (current.month != search.month || current.selectedDay != search.day) {
            dropAnchorSearch() // superseded by a day or month switch
            return
        }
        // The anchor is published only once its clip is actually in the list.
        if (current.allClips.any { search.anchor.matches(it) }) {
            anchorSearch = null
            _state.value = current.copy(scrollAnchor = search.anchor)
            return
        }
        if (!hasMore(current)) {
            dropAnchorSearch()
            return
        }
        // loadClips calls back here after each page, so paging continues one page at a time until
        // found or exhausted.
        loadMore()
    }

    private fun dropAnchorSearch() {
        if (anchorSearch == null) return
        anchorSearch = null
        _state.value = _state.value.copy(scrollAnchor = null)
    }

    // The list consumed the anchor; later paints no longer scroll to it.
    fun scrollAnchorApplied(anchor: EventListCache.SdAnchor) {
        val current = _state.value
        // A cached paint must keep its anchor until the live data replaces it.
        if (!current.fromCache && current.scrollAnchor == anchor) {
            _state.value = current.copy(scrollAnchor = null)
        }
    }

    // Stores the list's scroll anchor with the current cache key, unless an
    // anchor search is still running.
    fun saveScrollAnchor(anchor: EventListCache.SdAnchor?) {
        // While searching, the list shows a partial position that must not overwrite the target
        // anchor.
        if (anchorSearch != null) return
        val current = _state.value
        val month = current.month ?: return
        val cache = listCache ?: return
        cache.saveSdAnchor(
            deviceId,
            EventListCache.SdKey(
                month = month.toString(),
                day = current.selectedDay,
                direction = current.requestDirection?.wire,
            ),
            anchor,
        )
    }

    // Prev/next month chevrons.
    fun shiftMonth(months: Long) {
        val current = _state.value.month ?: return
        // A month switch during a summary load would race two summary results.
        if (_state.value.summaryLoading) return
        dateNavigation = null // a month switch abandons any adjacent-date search
        val target = current.plusMonths(months)
        _state.value = _state.value.copy(
            month = target,
            selectedDay = null,
            clips = emptyList(),
            followingDays = emptyList(),
            nextTs = null,
            clipsLoaded = false,
            clipsFailure = null,
            fromCache = false,
            scrollAnchor = null,
        )
        viewModelScope.launch {
            // No day is auto-selected after a month switch.
            loadSummary(target)
        }
    }

    // Summary-failure retry for the displayed month.
    fun retrySummary() {
        val month = _state.value.month ?: return
        if (_state.value.summaryLoading) return
        viewModelScope.launch {
            loadSummary(month)
            selectMostRecentRecordedDay()
        }
    }

    // Default selected date: most recent recorded day. Runs only when no day
    // is chosen yet.
    private fun selectMostRecentRecordedDay() {
        if (_state.value.selectedDay != null) return
        _state.value.daysWithRecordings.maxOrNull()?.let { selectDay(it) }
    }

    // Picks a day_of_month (1-based) and loads its first clip page, or serves
    // it from the session when the day is already settled.
    fun selectDay(day: Int) {
        val month = _state.value.month ?: return
        // Avoids two first-page loads racing for the selected list.
        if (_state.value.clipsLoading) return
        dateNavigation = null // same-month day pick abandons an adjacent-date search
        // A day that doesn't fit the month skips the session lookup.
        val session = if (month.isValidDay(day)) {
            val date = month.atDay(day)
            sessionDays[SessionDayKey(date, firstPageDirection())]
        } else {
            null
        }
        if (session != null) {
            selectedFirstRequestedAt = session.firstRequestedAt
            // A session day restores its own settle instant so it can be re-stored as closed.
            _state.value = _state.value.copy(
                selectedDay = day,
                clips = session.clips,
                nextTs = session.nextTs,
                clipsLoaded = true,
                clipsFailure = null,
                sortDirection = sortStore.direction,
                fromCache = false,
                scrollAnchor = null,
                followingDays = emptyList(),
            )
            persistSnapshot()
            onListReplaced()
            return
        }
        _state.value = _state.value.copy(
            selectedDay = day,
            clips = emptyList(),
            followingDays = emptyList(),
            nextTs = null,
            clipsLoaded = false,
            clipsFailure = null,
            fromCache = false,
            scrollAnchor = null,
        )
        viewModelScope.launch { loadClips(month, day, cursor = null) }
    }

    // Pending adjacent-date search: the date it started from and its direction.
    private var dateNavigation: Pair<LocalDate, Boolean>? = null

    fun dateNavigationHandled() {
        dateNavigation = null
    }

    // Result of an adjacent-day or forward search: no more days, a known
    // recorded day, or a month whose summary must be fetched first.
    sealed interface Continuation {
        data class Day(val date: LocalDate) : Continuation
        data object End : Continuation
        data class FetchMonth(val month: YearMonth) : Continuation
    }

    // Previous and next recorded dates around the given date.
    fun adjacentRecordedDates(current: LocalDate?): Pair<Continuation, Continuation> =
        adjacentRecordedDates(current, _state.value.summaries, deviceLocalToday)

    fun navigateDate(current: LocalDate, earlier: Boolean) {
        val entry = _state.value
        // A clips or summary load in flight must not start a parallel search.
        if (entry.clipsLoading || entry.summaryLoading) return
        // The Boolean is the earlier flag; retryClips replays it.
        dateNavigation = current to earlier
        // Set here so no other load starts while the search may be fetching months.
        _state.value = entry.copy(clipsLoading = true, clipsFailure = null)
        viewModelScope.launch {
            while (true) {
                val s = _state.value
                // Stale request — another pick, month switch, sort flip or
                // search took over.
                if (s.selectedDate != entry.selectedDate || s.month != entry.month ||
                    s.sortDirection != entry.sortDirection ||
                    dateNavigation != (current to earlier)
                ) {
                    _state.value = s.copy(clipsLoading = false)
                    // A direction flip while the search ran is replayed here.
                    if (s.sortDirection != entry.sortDirection) {
                        // Replayed from the first page, since the flip cleared the list.
                        s.selectedDate?.let { loadClips(it, cursor = null) }
                    }
                    return@launch
                }
                // The search starts from the date passed in, not necessarily the selected date.
                when (val next = adjacentRecordedDates(current, s.summaries, deviceLocalToday).let {
                    if (earlier) it.first else it.second
                }) {
                    Continuation.End -> {
                        dateNavigation = null
                        _state.value = s.copy(clipsLoading = false)
                        return@launch
                    }
                    is Continuation.Day -> {
                        dateNavigation = null
                        // clipsLoading is cleared before selectDate because selectDate returns
                        // early while a load is flagged.
                        _state.value = s.copy(clipsLoading = false)
                        selectDate(next.date)
                        return@launch
                    }
                    is Continuation.FetchMonth -> {
                        val result = sdRepository.queryDateSummary(deviceId, next.month.toString())
                        val cur = _state.value
                        // State may have moved during the summary fetch, so the staleness check
                        // runs again before the result is applied.
                        if (cur.selectedDate != entry.selectedDate || cur.month != entry.month ||
                            cur.sortDirection != entry.sortDirection ||
                            dateNavigation != (current to earlier)
                        ) {
                            _state.value = cur.copy(clipsLoading = false)
                            if (cur.sortDirection != entry.sortDirection) {
                                cur.selectedDate?.let { loadClips(it, cursor = null) }
                            }
                            return@launch
                        }
                        when (result) {
                            is DevicesResult.Success -> {
                                _state.value = cur.copy(summaries = cur.summaries + (next.month to result.data))
                            }
                            is DevicesResult.ApiFailure,
                            is DevicesResult.TransportFailure,
                            is DevicesResult.DecodeFailure -> {
                                // dateNavigation stays set on failure, so retryClips restarts this
                                // same search instead of reloading the day.
                                _state.value = cur.copy(clipsLoading = false, clipsFailure = result)
                                return@launch
                            }
                        }
                    }
                }
            }
        }
    }

    // Jumps to an exact date, switching the month when its summary is known.
    fun selectDate(date: LocalDate) {
        val entry = _state.value
        if (entry.clipsLoading || entry.summaryLoading) return
        val target = YearMonth.from(date)
        if (target != entry.month) {
            // Unknown month summary: no switch.
            val known = entry.summaries[target] ?: return
            _state.value = entry.copy(month = target, summary = known, summaryFailure = null)
        }
        selectDay(date.dayOfMonth)
    }

    // Manual refresh: re-run the date summary and the visible clips page.
    fun refresh() {
        // The coroutine in start is still resolving the first month.
        if (starting) return
        if (_state.value.month == null) {
            // Still no month — manual refresh runs the initial resolution.
            start()
            return
        }
        if (_state.value.summaryLoading || _state.value.clipsLoading) return
        // A manual refresh is a fresh start — abandon any adjacent-date search.
        dateNavigation = null
        viewModelScope.launch { refreshNow(reloadCapability = true) }
    }

    // Re-entry to the screen: refresh while keeping settled session days.
    fun reenter() {
        if (starting) return
        if (_state.value.month == null) {
            start()
            return
        }
        if (_state.value.summaryLoading || _state.value.clipsLoading) return
        dateNavigation = null
        viewModelScope.launch { refreshNow(reloadCapability = true, reentry = true) }
    }

    private suspend fun refreshNow(reloadCapability: Boolean, reentry: Boolean = false) {
        val month = _state.value.month ?: return
        // A fresh refresh drops the whole session ledger; re-entry keeps the
        // following days the ledger still holds.
        if (reentry) dropUnheldFollowingDays(month) else sessionDays.clear()
        // Captured before the summary reload, so a newer latest day can be detected afterwards.
        val latestDay = _state.value.daysWithRecordings.maxOrNull()
        val onLatestDay = _state.value.selectedDay != null && _state.value.selectedDay == latestDay
        val deviceToday = YearMonth.from(deviceLocalToday)
        if (!reentry) {
            // Dropping every other month makes later adjacent and forward walks refetch their
            // summaries.
            _state.value = _state.value.copy(
                summaries = _state.value.summaries.filterKeys { it == month },
            )
        }
        if (reloadCapability) {
            loadDirectionCapability()
        }
        // latestRecordingMonth is only set for a device-current month with recordings, so this
        // only follows when that month has since ended on the device.
        if (onLatestDay && month == latestRecordingMonth && deviceToday != month) {
            // The latest recorded day was selected and the device has rolled
            // into a new month: follow into it.
            refreshFollowingToday(deviceToday, month, _state.value.summary, reentry)
            return
        }
        // On re-entry a past month keeps its summary; only the device's current month can gain
        // recordings.
        if (!reentry || month == deviceToday) loadSummary(month, keepPreviousOnFailure = true)
        val selected = _state.value.selectedDay
        val refreshedLatest = _state.value.daysWithRecordings.maxOrNull()
        if (selected == null) {
            selectMostRecentRecordedDay()
            return
        }
        // Another load owns the visible clips.
        if (_state.value.clipsLoading) return
        // A newer recorded day appeared while the latest day was selected.
        if (onLatestDay && refreshedLatest != null && refreshedLatest > selected) {
            selectDay(refreshedLatest)
            return
        }
        // Re-entry keeps a day the session already settled.
        if (reentry && month.isValidDay(selected)) {
            val date = month.atDay(selected)
            // A settled day can't change, so re-entry skips its reload.
            if (sessionDays.containsKey(SessionDayKey(date, firstPageDirection()))) return
        }
        loadClips(month, selected, cursor = null)
    }

    // Loads today's month; when it has recordings the selection moves to its
    // latest day, otherwise the displayed month keeps its previous summary and
    // the selected day reloads.
    private suspend fun refreshFollowingToday(
        today: YearMonth,
        displayed: YearMonth,
        shownSummary: SdDateSummaryResponse?,
        reentry: Boolean = false,
    ) {
        loadSummary(today, keepPreviousOnFailure = true)
        val latest = _state.value.daysWithRecordings.maxOrNull()
        // A load in flight would make selectDay return, so the month only switches when the
        // selection can follow.
        if (_state.value.summaryFailure == null && !_state.value.clipsLoading && latest != null) {
            _state.value = _state.value.copy(month = today)
            selectDay(latest)
            return
        }
        if (_state.value.summaryFailure == null) {
            // loadSummary replaced summary with today's empty month; the displayed month's summary
            // is put back. On failure, keepPreviousOnFailure has already restored it.
            _state.value = _state.value.copy(summary = shownSummary)
        }
        val selected = _state.value.selectedDay ?: return
        if (reentry && displayed.isValidDay(selected)) {
            val date = displayed.atDay(selected)
            if (sessionDays.containsKey(SessionDayKey(date, firstPageDirection()))) return
        }
        if (_state.value.clipsLoading) return
        loadClips(displayed, selected, cursor = null)
    }

    // Retries the failed call: a pending adjacent-date search, a failed
    // forward continuation, or the selected day's page at its cursor.
    fun retryClips() {
        dateNavigation?.let { (current, earlier) ->
            navigateDate(current, earlier)
            return
        }
        val value = _state.value
        val month = value.month ?: return
        val day = value.selectedDay ?: return
        if (value.clipsLoading) return
        if (forwardFailed) {
            viewModelScope.launch { continueForward() }
            return
        }
        // With no cursor this reloads the first page.
        viewModelScope.launch { loadClips(month, day, value.nextTs) }
    }

    // Sort toggle — persists the direction, drops the session days of the old
    // direction and re-queries the selected day.
    fun setSortDirection(direction: EventSortDirection) {
        val current = _state.value
        // Without direction support the stored direction is never changed.
        if (!current.sortDirectionSupported || current.sortDirection == direction) return
        dateNavigation = null
        sortStore.direction = direction
        sessionDays.clear()
        // Stored even when no day is selected, so the next first page uses it.
        _state.value = current.copy(sortDirection = direction)
        val month = current.month ?: return
        val day = current.selectedDay ?: return
        _state.value = _state.value.copy(
            clips = emptyList(),
            nextTs = null,
            clipsLoaded = false,
            clipsFailure = null,
            fromCache = false,
            scrollAnchor = null,
            followingDays = emptyList(),
        )
        // A load in flight notices the direction change and re-queries itself.
        if (current.clipsLoading) return
        viewModelScope.launch { loadClips(month, day, cursor = null) }
    }

    // Reads the device's direction capability and timezone label; both fall
    // back to false / null when the device can't be read.
    private suspend fun loadDirectionCapability() {
        var supported = false
        var timezone: String? = null
        val repository = devicesRepository
        if (repository != null) {
            val result = repository.getDevice(deviceId)
            if (result is DevicesResult.Success) {
                // Capability read failures leave direction support off, so requests go out without
                // a direction.
                supported = DeviceCapabilities.parse(result.data.capabilities).contains("sd_playback_direction")
                timezone = result.data.timezoneLabel
            }
        }
        _state.value = _state.value.copy(
            timezoneLabel = timezone,
            sortDirectionSupported = supported,
        )
    }

    // Removes deleted clips from the shown pages, the session days and the cache.
    fun removeClips(clipIds: Set<String>) {
        // An empty set would still rewrite state and the cache for no change.
        if (clipIds.isEmpty()) return
        val state = _state.value
        _state.value = state.copy(
            clips = state.clips.filterNot { it.clipId in clipIds },
            followingDays = state.followingDays.map { page ->
                page.copy(clips = page.clips.filterNot { it.clipId in clipIds })
            },
        )
        // Settled days stay settled after a deletion; their remaining clips are still final.
        sessionDays.replaceAll { _, pages -> pages.copy(clips = pages.clips.filterNot { it.clipId in clipIds }) }
        listCache?.removeSdClips(deviceId, clipIds)
    }

    // Load-more trigger.
    fun loadMore() {
        val state = _state.value
        if (state.month == null || state.selectedDay == null ||
            state.clipsLoading || state.fromCache || starting
        ) {
            return
        }
        if (!hasMore(state)) return
        viewModelScope.launch { continueForward() }
    }

    // The selected date has a successor page: a cursor, an unloaded following
    // page, or a further recorded day after the tail.
    fun hasMore(state: SdPlaybackUiState = _state.value): Boolean {
        val selected = state.selectedDate ?: return false
        if (state.nextTs != null) return true
        // An unloaded tail page is a failed or interrupted following page that can still be
        // fetched.
        if (state.followingDays.lastOrNull()?.let { !it.loaded } == true) return true
        // Nothing past the first page is offered until that page has loaded.
        if (!state.clipsLoaded) return false
        val tail = state.followingDays.lastOrNull()?.date ?: selected
        // A month whose summary isn't fetched yet yields FetchMonth, which counts as more.
        return nextContinuation(
            tail, state.listDirection == EventSortDirection.DESC,
            state.summaries, LocalDate.now(clock.withZone(state.zone)),
        ) != Continuation.End
    }

    // Set when a forward continuation failed, so retry resumes it.
    private var forwardFailed = false

    // Extends the list past its tail: the tail's cursor first, then the next
    // recorded day, fetching month summaries on the way.
    private suspend fun continueForward() {
        val entry = _state.value
        val entrySelected = entry.selectedDate ?: return
        if (entry.clipsLoading) return
        val tail = entry.followingDays.lastOrNull()
        val tailDate = tail?.date ?: entrySelected
        // A pending cursor or an unloaded tail page is finished before any new day is appended.
        if (entry.nextTs != null || tail?.let { !it.loaded } == true) {
            loadClips(tailDate, entry.nextTs)
            return
        }
        // The guards key on the request shape, not the user-facing axis.
        val direction = entry.requestDirection
        // clipsLoading stays set for the whole walk, blocking other loads and month fetches.
        _state.value = entry.copy(clipsLoading = true, clipsFailure = null)
        forwardFailed = false
        while (true) {
            val cur = _state.value
            // A direction flip, another selected date or a changed tail makes this walk stale.
            if (cur.requestDirection != direction || cur.selectedDate != entrySelected ||
                cur.followingDays.lastOrNull()?.date != tail?.date
            ) {
                _state.value = cur.copy(clipsLoading = false)
                // A direction flip while the search ran is replayed here.
                val selectedDate = cur.selectedDate
                if (cur.requestDirection != direction && selectedDate != null) {
                    loadClips(selectedDate, cursor = null)
                }
                return
            }
            val descending = cur.listDirection == EventSortDirection.DESC
            val now = LocalDate.now(clock.withZone(cur.zone))
            when (val next = nextContinuation(tailDate, descending, cur.summaries, now)) {
                Continuation.End -> {
                    _state.value = cur.copy(clipsLoading = false)
                    dropAnchorSearch()
                    return
                }
                is Continuation.Day -> {
                    // A day settled earlier in the session is served without a fetch.
                    val session = sessionDays[SessionDayKey(next.date, direction)]
                    if (session != null) {
                        followingFirstRequestedAt = session.firstRequestedAt
                        _state.value = cur.copy(
                            clipsLoading = false,
                            nextTs = session.nextTs,
                            followingDays = cur.followingDays + SdDayPage(next.date, session.clips, loaded = true),
                        )
                        persistSnapshot()
                        return
                    }
                    // The unloaded placeholder must be the last following page before loadClips
                    // runs; loadClips drops the result of any following page that is no longer
                    // last.
                    _state.value = cur.copy(
                        followingDays = cur.followingDays +
                            SdDayPage(next.date, emptyList(), loaded = false),
                    )
                    loadClips(next.date, cursor = null)
                    return
                }
                is Continuation.FetchMonth -> {
                    when (val result = sdRepository.queryDateSummary(deviceId, next.month.toString())) {
                        is DevicesResult.Success -> {
                            val updated = _state.value
                            _state.value = updated.copy(summaries = updated.summaries + (next.month to result.data))
                        }
                        is DevicesResult.ApiFailure,
                        is DevicesResult.TransportFailure,
                        is DevicesResult.DecodeFailure -> {
                            forwardFailed = true
                            _state.value = _state.value.copy(clipsLoading = false, clipsFailure = result)
                            dropAnchorSearch()
                            return
                        }
                    }
                }
            }
        }
    }

    // Resolves the device zone from its localization settings; a failed read
    // is recorded and the zone resolves from null.
    private suspend fun resolveDeviceZone(): ZoneId {
        val timezone = when (val result = settingsRepository.getLocalization(deviceId)) {
            is DevicesResult.Success -> result.data.timezoneIana
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> {
                _state.value = _state.value.copy(localizationFailure = result)
                null
            }
        }
        val zone = CameraTimeZone.resolve(timezone)
        _state.value = _state.value.copy(zone = zone)
        return zone
    }

    private suspend fun loadSummary(month: YearMonth, keepPreviousOnFailure: Boolean = false) {
        // Captured before the request so a failure can restore what was shown.
        val previous = if (keepPreviousOnFailure) _state.value.summary else null
        _state.value = _state.value.copy(summaryLoading = true, summaryFailure = null)
        when (val result = sdRepository.queryDateSummary(deviceId, month.toString())) {
            is DevicesResult.Success -> {
                _state.value = _state.value.copy(
                    summaryLoading = false,
                    summary = result.data,
                    summaryFailure = null,
                    summaries = _state.value.summaries + (month to result.data),
                )
                if (result.data.days.isNotEmpty() && month == YearMonth.from(deviceLocalToday)) {
                    latestRecordingMonth = month
                }
                // With a day selected, fromCache is cleared only when its clips load.
                if (_state.value.selectedDay == null) {
                    _state.value = _state.value.copy(fromCache = false)
                }
                if (_state.value.month == month) persistSnapshot()
            }
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> {
                _state.value = _state.value.copy(
                    summaryLoading = false,
                    summary = previous,
                    summaryFailure = result,
                )
            }
        }
    }

    private suspend fun loadClips(month: YearMonth, day: Int, cursor: String?) {
        loadClips(LocalDate.of(month.year, month.monthValue, day), cursor)
    }

    // Loads one clip page of a day: the selected day's list or the last
    // following day page.
    private suspend fun loadClips(date: LocalDate, cursor: String?) {
        val isSelected = date == _state.value.selectedDate
        forwardFailed = false
        _state.value = _state.value.copy(
            clipsLoading = true,
            clipsFailure = null,
            sortDirection = if (cursor == null && isSelected) sortStore.direction else _state.value.sortDirection,
        )
        val direction = _state.value.requestDirection
        val zone = _state.value.zone
        // Bounds come from the device zone, so a day crossing a DST change spans 23 or 25 hours.
        val dayStart = date.atStartOfDay(zone).toInstant()
        val dayEnd = date.plusDays(1).atStartOfDay(zone).toInstant()
        val (from, to) = clipsWindow(ISO.format(dayStart), ISO.format(dayEnd), cursor, direction)
        if (cursor == null) {
            // First-page request instant: the day is settled once its window
            // ended before this.
            val requestedAt = clock.instant()
            // The settle check compares against the first page's request, not later cursor pages.
            if (isSelected) selectedFirstRequestedAt = requestedAt else followingFirstRequestedAt = requestedAt
        }
        val result = sdRepository.queryClips(deviceId, from, to, direction = direction?.wire)
        // The direction may have changed while the query ran; the result is dropped and the
        // selected day starts over from its first page.
        if (_state.value.requestDirection != direction) {
            // The direction changed while loading: reload the selected day.
            _state.value = _state.value.copy(clipsLoading = false)
            _state.value.selectedDate?.let { loadClips(it, cursor = null) }
            return
        }
        // A selected-day page whose day is no longer selected was superseded, so its result is discarded.
        if (isSelected && _state.value.selectedDate != date) {
            _state.value = _state.value.copy(clipsLoading = false)
            return
        }
        // A following page that is no longer the tail was superseded, so its result is discarded.
        if (!isSelected && _state.value.followingDays.lastOrNull()?.date != date) {
            _state.value = _state.value.copy(clipsLoading = false)
            return
        }
        if (result is DevicesResult.Success) {
            // Warmed before the state update, so thumbnails can be ready by the time the list
            // paints.
            thumbnailWarmer.warm(result.data.clips.map { SdThumbnailContract.cacheIdentity(deviceId, it) })
        }
        when (result) {
            is DevicesResult.Success -> {
                val data = result.data
                if (isSelected) {
                    _state.value = _state.value.copy(
                        clipsLoading = false,
                        clips = if (cursor == null) data.clips else _state.value.clips + data.clips,
                        nextTs = data.nextTs,
                        clipsLoaded = true,
                        clipsFailure = null,
                        fromCache = false,
                        followingDays = if (cursor == null) emptyList() else _state.value.followingDays,
                    )
                } else {
                    val followingDays = _state.value.followingDays
                    // The check above guarantees the last following page has this date, so last()
                    // cannot fail here.
                    val page = followingDays.last()
                    _state.value = _state.value.copy(
                        clipsLoading = false,
                        nextTs = data.nextTs,
                        clipsFailure = null,
                        followingDays = followingDays.dropLast(1) + page.copy(
                            clips = if (cursor == null) data.clips else page.clips + data.clips,
                            loaded = true,
                        ),
                    )
                }
            }
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> {
                // Only a following-page failure is resumed through continueForward; a failed
                // selected-day page is retried at its cursor.
                forwardFailed = !isSelected
                _state.value = _state.value.copy(clipsLoading = false, clipsFailure = result)
            }
        }
        if (result is DevicesResult.Success) {
            // Cursor pages and following pages append, so only a selected first page counts as a
            // replacement.
            if (isSelected && cursor == null) onListReplaced()
            val current = _state.value
            val clips = if (isSelected) {
                current.clips
            } else {
                // The last page may already belong to another day; those clips aren't stored under
                // this date.
                current.followingDays.lastOrNull()?.takeIf { it.date == date }?.clips
            }
            if (clips != null) {
                val requestedAt = if (isSelected) selectedFirstRequestedAt else followingFirstRequestedAt
                // Settled days are kept for the session; open ones are dropped.
                if (isClosedWindow(date, requestedAt, clips)) {
                    sessionDays[SessionDayKey(date, direction)] =
                        SessionDayPages(clips, result.data.nextTs, requestedAt!!)
                } else {
                    sessionDays.remove(SessionDayKey(date, direction))
                }
            }
            persistSnapshot()
            continueTowardAnchor()
        } else {
            // Any failed page ends the anchor search.
            anchorSearch = null
        }
    }

    // A day's window is closed when it ended before the first request and no
    // clip is still recording.
    private fun isClosedWindow(date: LocalDate, fetchedAt: Instant?, clips: List<SdClip>): Boolean {
        val fetched = fetchedAt ?: return false
        // Example: a first request at 23:59 device time leaves that day open; a request after the
        // next local midnight closes it, provided no clip is in progress.
        val endsBeforeFetch = !date.plusDays(1).atStartOfDay(_state.value.zone).toInstant().isAfter(fetched)
        return endsBeforeFetch && clips.none(SdClip::inProgress)
    }

    // Keeps the following day pages up to the first one the session no longer
    // holds; today's month summary is dropped unless it is the displayed one.
    private fun dropUnheldFollowingDays(displayed: YearMonth) {
        val state = _state.value
        // Index of the first following page whose day the session no longer holds; -1 keeps them
        // all.
        val firstUnheld = state.followingDays.indexOfFirst { page ->
            !sessionDays.containsKey(SessionDayKey(page.date, state.requestDirection))
        }
        val todayMonth = YearMonth.from(deviceLocalToday)
        _state.value = state.copy(
            nextTs = if (firstUnheld >= 0) null else state.nextTs,
            summaries = if (todayMonth != displayed) state.summaries - todayMonth else state.summaries,
            followingDays = if (firstUnheld >= 0) state.followingDays.take(firstUnheld) else state.followingDays,
        )
    }

    private data class AnchorSearch(
        val anchor: EventListCache.SdAnchor,
        val month: YearMonth,
        val day: Int?,
    )

    /**
     * The direction is part of the key since each order pages a day differently; null on devices
     * without direction support.
     */
    private data class SessionDayKey(
        val date: LocalDate,
        val direction: EventSortDirection?,
    )

    /**
     * firstRequestedAt is kept so a session day served again can be re-stored as closed.
     */
    private data class SessionDayPages(
        val clips: List<SdClip>,
        val nextTs: String?,
        val firstRequestedAt: Instant,
    )

    companion object {
        val ISO: DateTimeFormatter = DateTimeFormatter.ISO_INSTANT

        // Request window of a day page: a cursor replaces the end for DESC and
        // the start otherwise.
        fun clipsWindow(
            dayStart: String,
            dayEnd: String,
            cursor: String?,
            direction: EventSortDirection?,
        ): Pair<String, String> {
            if (direction == EventSortDirection.DESC) {
                // Example DESC with cursor C: the window is dayStart to C. Ascending or null
                // direction: C to dayEnd.
                return dayStart to (cursor ?: dayEnd)
            }
            return (cursor ?: dayStart) to dayEnd
        }

        // Next recorded day after the tail, walking months; forward walks stop
        // past today's month.
        fun nextContinuation(
            tail: LocalDate,
            earlier: Boolean,
            summaries: Map<YearMonth, SdDateSummaryResponse>,
            today: LocalDate,
        ): Continuation {
            val todayMonth = YearMonth.from(today)
            var month = YearMonth.from(tail)
            var after: Int? = tail.dayOfMonth
            while (true) {
                // An unfetched month suspends the walk; the caller fetches it and calls again.
                val response = summaries[month] ?: return Continuation.FetchMonth(month)
                // Days that don't exist in the month are ignored, e.g. day 31 in a 30-day month.
                val days = response.days.filter { month.isValidDay(it) }
                val candidate = if (earlier) {
                    days.filter { after == null || it < after }.maxOrNull()
                } else {
                    days.filter { after == null || it > after }.minOrNull()
                }
                if (candidate != null) {
                    return Continuation.Day(month.atDay(candidate))
                }
                // Backward walks end at the first month with no recordings; the tail's own month
                // doesn't count, since after is still set there.
                if (earlier && after == null && days.isEmpty()) {
                    return Continuation.End
                }
                month = if (earlier) month.minusMonths(1) else month.plusMonths(1)
                // Forward walks never fetch a month after the device's current month.
                if (!earlier && month > todayMonth) {
                    return Continuation.End
                }
                after = null
            }
        }

        // Earlier and later recorded dates around the current date.
        fun adjacentRecordedDates(
            current: LocalDate?,
            summaries: Map<YearMonth, SdDateSummaryResponse>,
            today: LocalDate,
        ): Pair<Continuation, Continuation> {
            if (current == null) {
                return Continuation.End to Continuation.End
            }
            val todayMonth = YearMonth.from(today)

            fun search(earlier: Boolean): Continuation {
                var month = YearMonth.from(current)
                var after: Int? = current.dayOfMonth
                // Forward searches stop after today's month; backward ones stop only at an empty
                // month.
                while (earlier || month <= todayMonth) {
                    val days = summaries[month]?.days ?: return Continuation.FetchMonth(month)
                    val valid = days.filter { month.isValidDay(it) }
                    val candidate = if (earlier) {
                        valid.filter { after == null || it < after }.maxOrNull()
                    } else {
                        valid.filter { after == null || it > after }.minOrNull()
                    }
                    if (candidate != null) {
                        return Continuation.Day(month.atDay(candidate))
                    }
                    // An empty month ends the search in both directions here, while
                    // nextContinuation keeps walking forward through empty months up to today's
                    // month.
                    if (after == null && valid.isEmpty()) {
                        return Continuation.End
                    }
                    month = if (earlier) month.minusMonths(1) else month.plusMonths(1)
                    after = null
                }
                return Continuation.End
            }

            return search(true) to search(false)
        }

        // Splits cached clips into the selected day's clips and the following
        // day pages; a clip whose start can't be parsed stays on the previous
        // clip's day.
        fun splitByDay(
            clips: List<SdClip>,
            selected: LocalDate,
            zone: ZoneId,
        ): Pair<List<SdClip>, List<SdDayPage>> {
            val selectedClips = mutableListOf<SdClip>()
            val following = mutableListOf<SdDayPage>()
            var day = selected
            for (clip in clips) {
                runCatching { Instant.parse(clip.startTs).atZone(zone).toLocalDate() }
                    .getOrNull()
                    ?.let { day = it }
                // Once a following page has started, later clips never go back to the selected
                // day, even with the same date.
                if (day == selected && following.isEmpty()) {
                    selectedClips.add(clip)
                    continue
                }
                // Consecutive clips of one day merge into one page; a day reappearing after
                // another day opens a new page.
                if (following.lastOrNull()?.date == day) {
                    val last = following.removeAt(following.lastIndex)
                    following.add(last.copy(clips = last.clips + clip))
                    continue
                }
                following.add(SdDayPage(day, listOf(clip), loaded = true))
            }
            return selectedClips to following
        }
    }
}
