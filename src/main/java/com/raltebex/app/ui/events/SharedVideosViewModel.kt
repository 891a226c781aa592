/*
 * Holds the screen state for a paged list of shared event videos, built from event shares and
 * device details, and exposes it as a single StateFlow. Both refresh and a successful revoke lead
 * to reload, which fetches the first page of shares and the device list together and writes one
 * combined state. loadMore appends later pages by cursor, and a generation counter lets it drop a
 * page that finishes after a newer reload. Revoke outcomes stay in state until resultShown clears
 * them.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventShareSummary
import com.raltebex.app.data.events.EventsRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SharedVideosViewModel(
    private val eventsRepository: EventsRepository,
    private val devicesRepository: DevicesRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(SharedVideosUiState())
    /**
     * Incremented by each reload; loadMore captures it before requesting so a page from an older
     * list can be discarded.
     */
    private var loadGeneration = 0
    val state: StateFlow<SharedVideosUiState> = _state.asStateFlow()

    fun restorePresentation(display: SharedVideosUiState?) {
        // A saved snapshot is applied only before the first successful load, so it never
        // overwrites fetched data; null is ignored.
        if (!_state.value.loaded && display != null) {
            _state.value = display
        }
    }

    fun refresh() {
        // Repeated calls while a load is running are ignored.
        if (_state.value.loading) return
        _state.value = _state.value.copy(
            loading = true, presentationIsCurrent = false, failure = null,
        )
        reload()
    }

    private fun reload() {
        loadGeneration++
        viewModelScope.launch {
            // The two async calls run both requests concurrently, and the state is written once,
            // after both finish.
            coroutineScope {
                val sharesDeferred = async { eventsRepository.listEventShares() }
                val devicesDeferred = async { devicesRepository.listDevices() }
                val shares = sharesDeferred.await()
                val devices = devicesDeferred.await()
                // Starts from the state as it is now rather than as it was before the requests, so
                // changes made meanwhile, such as loadingMore, are kept.
                var next = _state.value.copy(
                    loading = false,
                )
                // On failure the previous items, cursor and loaded flag stay; only the failure is
                // recorded.
                next = when (shares) {
                    is DevicesResult.Success -> next.copy(
                        items = shares.data.items,
                        nextCursor = shares.data.nextCursor,
                        loaded = true, presentationIsCurrent = true,
                    )
                    is DevicesResult.ApiFailure -> next.copy(failure = shares)
                    is DevicesResult.TransportFailure -> next.copy(failure = shares)
                    is DevicesResult.DecodeFailure -> next.copy(failure = shares)
                }
                // A failed device fetch keeps the previous time zones and names and reports no
                // error.
                if (devices is DevicesResult.Success) {
                    val devs = devices.data.items ?: emptyList()
                    next = next.copy(
                        deviceTimeZones = EventListGrouping.deviceTimeZoneTable(devs),
                        deviceNames = devs.mapNotNull { device ->
                            val id = device.deviceId
                            val name = device.displayName
                            // Devices lacking an id or a name are left out; with duplicate ids,
                            // toMap keeps the last name.
                            if (id == null || name == null) null else id to name
                        }.toMap(),
                    )
                }
                _state.value = next
            }
        }
    }

    fun loadMore() {
        val current = _state.value
        // A null cursor means there is no further page, so nothing is requested.
        val cursor = current.nextCursor ?: return
        if (current.loading || current.loadingMore) return

        _state.value = current.copy(
            loadingMore = true, failure = null,
        )
        val generation = loadGeneration

        viewModelScope.launch {
            when (val result = eventsRepository.listEventShares(cursor)) {
                is DevicesResult.Success -> {
                    val existing = _state.value
                    // For example, a request started in generation 1 that returns after a reload
                    // raised it to 2 is stale, so its items and cursor are dropped and only
                    // loadingMore is cleared.
                    val stale = generation != loadGeneration
                    _state.value = existing.copy(
                        loadingMore = false,
                        items = if (stale) existing.items else existing.items + result.data.items,
                        nextCursor = if (stale) existing.nextCursor else result.data.nextCursor,
                    )
                }
                is DevicesResult.ApiFailure -> {
                    _state.value = _state.value.copy(loadingMore = false, failure = result)
                }
                is DevicesResult.TransportFailure -> {
                    _state.value = _state.value.copy(loadingMore = false, failure = result)
                }
                is DevicesResult.DecodeFailure -> {
                    _state.value = _state.value.copy(loadingMore = false, failure = result)
                }
            }
        }
    }

    fun revoke(item: EventShareSummary) {
        // Items that yield no target are ignored.
        val target = SharedVideosUiState.target(item) ?: return
        val current = _state.value
        // Only one revoke may run at a time, and only while the state reports canUsePresentation.
        if (!current.canUsePresentation || current.revokeInFlight != null) return

        _state.value = current.copy(
            revokeInFlight = target,
            revokedCount = null,
            revokeFailure = null,
        )

        viewModelScope.launch {
            when (val result = eventsRepository.revokeEventShare(target.eventId, target.deviceId)) {
                is DevicesResult.Success -> {
                    // Marks loading as refresh does, then calls reload directly; a response
                    // without a count is shown as 0.
                    _state.value = _state.value.copy(
                        loading = true,
                        presentationIsCurrent = false,
                        failure = null,
                        revokeInFlight = null,
                        revokedCount = result.data.revokedCount ?: 0,
                    )
                    reload()
                }
                is DevicesResult.ApiFailure -> {
                    _state.value = _state.value.copy(revokeInFlight = null, revokeFailure = result)
                }
                is DevicesResult.TransportFailure -> {
                    _state.value = _state.value.copy(revokeInFlight = null, revokeFailure = result)
                }
                is DevicesResult.DecodeFailure -> {
                    _state.value = _state.value.copy(revokeInFlight = null, revokeFailure = result)
                }
            }
        }
    }

    fun resultShown() {
        // Clears the one-shot revoke outcome once the UI has shown it.
        _state.value = _state.value.copy(
            revokedCount = null, revokeFailure = null,
        )
    }

    /** Returns the event's thumbnail URL, or null when the event can't be fetched or has none. */
    suspend fun thumbnailUrl(item: EventShareSummary): String? {
        val target = SharedVideosUiState.target(item) ?: return null
        // Any non-success result counts as no event.
        val event = (eventsRepository.getEvent(target.eventId, target.deviceId) as? DevicesResult.Success)?.data
        // An empty URL is treated the same as a missing one.
        return event?.thumbnailUrl?.takeIf { it.isNotEmpty() }
    }
}
