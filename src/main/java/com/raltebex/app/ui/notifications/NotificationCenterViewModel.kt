/*
 * Holds the notification list screen's state in a single StateFlow, replaced through copy on each
 * change. A filter change, pull-to-refresh or successful write calls refresh, which fetches the
 * first page by cursor. loadMore appends the following pages. Each successful page first triggers
 * a removed-device name lookup, but only if the page needs one, and then a thumbnail warm-up
 * before the items are published. Device names and time zones come separately from
 * loadDeviceTimeZones. markRead and markAllRead share the writing flag so only one write runs at a
 * time, and each ends in refresh.
 */
package com.raltebex.app.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.notifications.AppNotification
import com.raltebex.app.data.notifications.NotificationsRepository
import com.raltebex.app.ui.devices.ThumbnailWarmer
import com.raltebex.app.ui.events.EventListGrouping
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationCenterViewModel(
    private val repository: NotificationsRepository,
    private val devicesRepository: DevicesRepository,
    private val thumbnailWarmer: ThumbnailWarmer = ThumbnailWarmer.NONE,
) : ViewModel() {
    private val _state = MutableStateFlow(NotificationCenterUiState())
    val state: StateFlow<NotificationCenterUiState> = _state.asStateFlow()
    /**
     * Kept so a later refresh can cancel an in-flight first-page load instead of letting it
     * overwrite newer results.
     */
    private var refreshJob: Job? = null
    /**
     * Cancelled by refresh so a page fetched under an old filter or cursor is never appended to a
     * freshly reset list.
     */
    private var loadMoreJob: Job? = null

    /**
     * Loads the device list to source per-device display names and time-zone
     * labels for the cards. A failure is recorded in `deviceFailure`.
     */
    fun loadDeviceTimeZones() {
        viewModelScope.launch {
            when (val result = devicesRepository.listDevices()) {
                is DevicesResult.Success -> {
                    val response = result.data
                    _state.value = _state.value.copy(
                        deviceNames = response.items.orEmpty()
                            .mapNotNull { item ->
                                val id = item.deviceId
                                val name = item.displayName
                                // Entries missing either field are dropped. If an id repeats,
                                // toMap keeps the last name seen.
                                if (id == null || name == null) null else id to name
                            }
                            .toMap(),
                        deviceTimeZones = EventListGrouping.deviceTimeZoneTable(response.items.orEmpty()),
                        deviceFailure = null,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    // Previously loaded names and time zones are kept, so cards keep their labels
                    // after a failed reload.
                    _state.value = _state.value.copy(deviceFailure = result)
                }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(deviceFailure = result)
                }
            }
        }
    }

    /** Reloads the FIRST page for the current filter set (reset with loading). */
    fun refresh() {
        // Both jobs are cancelled because a cancelled coroutine never reaches its own state
        // update.
        refreshJob?.cancel()
        loadMoreJob?.cancel()
        // loadingMore is cleared here because the cancelled loadMore job will never reset it
        // itself.
        _state.value = _state.value.copy(loading = true, loadingMore = false, failure = null)
        refreshJob = viewModelScope.launch {
            // Filters are read when the coroutine runs, so filter values set just before refresh()
            // are the ones sent.
            when (val result = repository.listNotifications(
                readState = _state.value.readStateFilter,
                type = _state.value.typeFilter,
            )) {
                is DevicesResult.Success -> {
                    val response = result.data
                    // Only fetch the removed-device list when some loaded card is
                    // for a now-removed device; normal cards skip this extra call.
                    loadRemovedDeviceNames(response.items)
                    // Warm the thumbnails now that the cards are known, only
                    // for items that HAVE one.
                    warmThumbnails(response.items)
                    // Items are replaced, not merged. A null nextCursor makes any later loadMore
                    // return early.
                    _state.value = _state.value.copy(
                        loading = false,
                        items = response.items,
                        unreadCount = response.unreadCount,
                        nextCursor = response.nextCursor,
                        loaded = true,
                        failure = null,
                    )
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    // Existing items stay visible on failure; only the loading flag and the error
                    // change.
                    _state.value = _state.value.copy(loading = false, failure = result)
                }
            }
        }
    }

    /** Appends the NEXT page using the stored cursor. */
    fun loadMore() {
        val cursor = _state.value.nextCursor
        val current = _state.value
        // Blocks an append when there is no next page, while the first page is still loading, or
        // while another append is in flight, so two requests can't reuse the same cursor.
        if (cursor == null || current.loading || current.loadingMore) return
        _state.value = _state.value.copy(loadingMore = true, failure = null)
        // The filters come from the snapshot taken before launch, so the request matches the
        // cursor it was issued with.
        loadMoreJob = viewModelScope.launch {
            when (val result = repository.listNotifications(
                readState = current.readStateFilter,
                type = current.typeFilter,
                cursor = cursor,
            )) {
                is DevicesResult.Success -> {
                    val response = result.data
                    loadRemovedDeviceNames(response.items)
                    warmThumbnails(response.items)
                    _state.value = _state.value.copy(
                        loadingMore = false,
                        items = _state.value.items + response.items,
                        unreadCount = response.unreadCount,
                        nextCursor = response.nextCursor,
                        failure = null,
                    )
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(loadingMore = false, failure = result)
                }
            }
        }
    }

    /**
     * Cross-reference the freshly loaded page for REMOVED-device cards. If any
     * loaded item carries `deviceRemoved == true`, clear the removed-device names,
     * fetch the removed-device archive and map `deviceId → displayName`, so such
     * a card can name the device.
     * Skipped entirely when the page has no removed-device card (a normal card
     * never triggers this call).
     */
    private suspend fun loadRemovedDeviceNames(items: List<AppNotification>) {
        // A page of three items where only one has deviceRemoved == true still triggers the fetch.
        // A null flag counts as not removed.
        if (items.none { it.deviceRemoved == true }) return
        // Cleared before the request, so on failure the map stays empty rather than holding names
        // from an earlier page.
        _state.value = _state.value.copy(removedDeviceNames = emptyMap())
        when (val result = devicesRepository.listRemovedDevices()) {
            is DevicesResult.Success -> {
                val response = result.data
                _state.value = _state.value.copy(
                    removedDeviceNames = response.items
                        .mapNotNull { item ->
                            val id = item.deviceId
                            val name = item.displayName
                            if (id == null || name == null) null else id to name
                        }
                        .toMap(),
                )
            }
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> {
                // Best-effort: failures are ignored.
            }
        }
    }

    /**
     * Warm the thumbnails of the freshly loaded page. Items without a
     * `thumbnailUrl` drop out before identity computation.
     */
    private suspend fun warmThumbnails(items: List<AppNotification>) {
        thumbnailWarmer.warm(
            items.filter { !it.thumbnailUrl.isNullOrEmpty() }.mapNotNull { NotificationThumbnail.identity(it) },
        )
    }

    fun setReadStateFilter(readState: String?) {
        // Choosing the same filter again does nothing, which avoids a needless reload.
        if (_state.value.readStateFilter == readState) return
        _state.value = _state.value.copy(
            readStateFilter = readState,
            items = emptyList(),
            nextCursor = null,
        )
        refresh()
    }

    fun setTypeFilter(type: String?) {
        if (_state.value.typeFilter == type) return
        // Clearing items and the cursor first means the list shows empty while refresh loads the
        // first page for the new filter.
        _state.value = _state.value.copy(
            typeFilter = type,
            items = emptyList(),
            nextCursor = null,
        )
        refresh()
    }

    /** Mark one notification read, then reload the page + unread badge. */
    fun markRead(item: AppNotification) {
        // A notification without an id cannot be marked, so the call returns without changing
        // state.
        val notificationId = item.notificationId ?: return
        // A second write requested while one is running is ignored, not queued.
        if (_state.value.writing) return
        _state.value = _state.value.copy(writing = true, failure = null)
        viewModelScope.launch {
            when (val result = repository.markRead(notificationId, deviceId = item.deviceId)) {
                is DevicesResult.Success -> {
                    _state.value = _state.value.copy(writing = false)
                    // Reloading the first page drops any extra pages loaded by loadMore, but it
                    // gets a fresh unreadCount.
                    refresh()
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(writing = false, failure = result)
                }
            }
        }
    }

    /**
     * Mark ALL read, repeating while a pass reports `capped`, then reload the
     * page + unread badge.
     */
    fun markAllRead() {
        if (_state.value.writing) return
        _state.value = _state.value.copy(writing = true, failure = null)
        viewModelScope.launch {
            var keepGoing = true
            var writeFailure: DevicesResult<*>? = null
            // Each pass reports whether it was capped. For example, passes returning capped =
            // true, true, false make three calls in total. A null capped stops the loop like
            // false.
            while (keepGoing) {
                when (val result = repository.markAllRead()) {
                    is DevicesResult.Success -> {
                        keepGoing = result.data.capped == true
                    }
                    is DevicesResult.ApiFailure,
                    is DevicesResult.TransportFailure,
                    is DevicesResult.DecodeFailure,
                    -> {
                        // The first failure ends the loop. Passes that already succeeded are not
                        // undone.
                        writeFailure = result
                        keepGoing = false
                    }
                }
            }
            // No refresh runs after a failure, so the list keeps its pre-write contents alongside
            // the error.
            if (writeFailure != null) {
                _state.value = _state.value.copy(writing = false, failure = writeFailure)
            } else {
                _state.value = _state.value.copy(writing = false)
                refresh()
            }
        }
    }
}
