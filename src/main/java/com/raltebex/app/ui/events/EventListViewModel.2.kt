package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailWarmer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class EventListViewModel(
    private val listCache: EventListCache?,
    private val thumbnailWarmer: ThumbnailWarmer,
    private val sortStore: EventSortStore,
    private val routeDeviceId: String?,
) : ViewModel() {

    // Set once the user picks a filter; blocks restoring the last saved filter.
    private var filterTouched = false
    private var lastFilterRestored = false
    // In-flight scroll-to-anchor search; null when none is pending.
    private var anchorSearch: AnchorSearch? = null

    internal val _state = MutableStateFlow(EventListUiState())
    val state: StateFlow<EventListUiState> = _state

    /** Instant first frame from the offline cache: restores the last filter,
     *  device names/order/time zones and the cached list without waiting on
     *  the network. */
    private suspend fun showCachedFirstFrame() {
        val cache = listCache ?: return

        // Seed the last-used filter the first time the screen opens with no
        // route pin and no filter touched. Must run before the events block
        // below so a restored filter flows into the cache key.
        if (!lastFilterRestored) {
            // Set before the route and filter checks, so the restore is tried at most once per
            // view model, even when it is skipped.
            lastFilterRestored = true
            if (routeDeviceId == null && !filterTouched) {
                cache.lastCloudFilter()?.let { f ->
                    _state.update {
                        it.copy(
                            deviceFilter = f.deviceFilter,
                            eventType = f.eventType,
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
            cache.renderContext().first()?.let { ctx ->
                _state.update {
                    // The fetch above suspends, so live device data may have arrived meanwhile;
                    // keep it rather than overwrite it with cached values.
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
        val key = cacheKey(_state.value, sortStore.direction)
        val snap = cache.cloudSnapshot(key).first() ?: return
        // Warm thumbnails first, then paint, so rows load from the warm cache.
        thumbnailWarmer.warm(snap.events.map { DeviceThumbnailLoader.cacheIdentity(it.deviceId, it.eventId) })
        // Re-check: the list or the filter may have changed while warming.
        if (_state.value.events.isEmpty() && key == cacheKey(_state.value, sortStore.direction)) {
            // A cached anchor starts a search that pages toward the anchored event.
            anchorSearch = snap.anchor?.let {
                // The anchored event's own entry in the cached page, or null if the snapshot
                // doesn't contain it; without it the day check below can't run.
                AnchorSearch(it, snap.events.firstOrNull(it::matches))
            }
            _state.update {
                it.copy(
                    loaded = true,
                    events = snap.events,
                    error = null,
                    pendingEvents = emptyList(),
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
        val cache = listCache ?: return
        val s = state.value
        // A cached frame, a set newerDate, or a filter or sort change since the load started all
        // skip the write.
        if (s.fromCache || s.newerDate != null || cacheKey(s, s.sortDirection) != key) return
        cache.saveCloudList(key, s.events)
    }

    /** If the scroll-to anchor is in the loaded list, dock the list there; if
     *  its day has been passed or nothing more loads, give up; otherwise page
     *  another chunk in. */
    private fun continueTowardAnchor() {
        val search = anchorSearch ?: return
        val s = state.value
        // Only a live (non-cached) list advances the search.
        if (s.fromCache) return
        val member = search.anchor
        // Found in the live list: hand the anchor to the UI once and end the search.
        if (s.events.any(member::matches)) {
            anchorSearch = null
            _state.update { it.copy(scrollAnchor = member) }
            return
        }
        val day = s.dayZoning
        // False unless both the anchored event and the day zoning are known, so in that case
        // paging continues for as long as hasMore holds.
        val passed = search.anchorEvent != null && day != null &&
            EventListGrouping.passedDay(s.events, search.anchorEvent, day, s.sortDirection)
        // When paging is exhausted or the anchor's day is behind, the anchor is cleared so the
        // list isn't pinned to an event that never loads.
        if (s.hasMore && !passed) loadMore() else {
            anchorSearch = null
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
        // Positions reported while paging toward the anchor are intermediate; saving one would
        // replace the anchor still being sought.
        if (anchorSearch != null) return
        val s = state.value
        listCache?.saveCloudAnchor(cacheKey(s, s.sortDirection), anchor)
    }

}
