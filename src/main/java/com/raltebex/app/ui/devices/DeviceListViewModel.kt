/*
 * Loads the device list from the repository into an observable UI state and, after each successful
 * load, hands the set of listed device ids to whichever optional caches were supplied. Both public
 * entry points go through refreshPage, which sets loading, launches one coroutine in
 * viewModelScope and keeps its job. refreshOnEntry cancels a load in flight, while refresh is
 * dropped while one runs.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.LiveWebrtcPrefetch
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.media.VideoCacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DeviceListViewModel(
    private val repository: DevicesRepository,
    /** Given the ids of the listed devices after each successful list load. */
    private val videoCache: VideoCacheManager? = null,
    private val listCache: EventListCache? = null,
    private val webrtcPrefetch: LiveWebrtcPrefetch? = null,
) : ViewModel() {
    private val _state = MutableStateFlow(DeviceListUiState())
    val state: StateFlow<DeviceListUiState> = _state.asStateFlow()
    /**
     * Job of the latest load; only refreshOnEntry cancels it.
     */
    private var refreshJob: Job? = null

    /**
     * Reloads the list, cancelling any refresh already in flight.
     * Keeps the current rows on screen until the call finishes.
     */
    fun refreshOnEntry() {
        refreshPage(replaceInFlight = true) { }
    }

    fun refresh(onDevicesLoaded: (List<AppDeviceSummary>) -> Unit = { }) = refreshPage(
        replaceInFlight = false,
        onDevicesLoaded = onDevicesLoaded,
    )

    private fun refreshPage(
        replaceInFlight: Boolean,
        onDevicesLoaded: (List<AppDeviceSummary>) -> Unit,
    ) {
        // A refresh arriving during a load returns here without ever calling its onDevicesLoaded
        // callback.
        if (_state.value.loading && !replaceInFlight) return
        if (replaceInFlight) refreshJob?.cancel()
        // Rows stay as they are; only the loading flag and failure change.
        _state.value = _state.value.copy(loading = true, failure = null)
        refreshJob = viewModelScope.launch {
            when (val result = repository.listDevices()) {
                is DevicesResult.Success -> {
                    val items = result.data.items
                    val cache = videoCache
                    if (items != null && cache != null) {
                        // Both id fields of every item count, with nulls skipped: items with ids
                        // (a, b) and (c, null) give {a, b, c}.
                        val serverIds = items
                            .flatMap { listOfNotNull(it.deviceId, it.raltebexDeviceId) }
                            .toSet()
                        // Runs on the IO dispatcher, and only when a video cache was given and
                        // items is non-null.
                        withContext(Dispatchers.IO) { cache.removeDevices(serverIds) }
                    }
                    // When items is null no cache is told anything, yet the list below still
                    // becomes empty.
                    items?.also { summaries ->
                        val serverIds = summaries
                            .flatMap { listOfNotNull(it.deviceId, it.raltebexDeviceId) }
                            .toSet()
                        listCache?.removeDevices(serverIds)
                        webrtcPrefetch?.removeDevices(serverIds)
                    }
                    // The callback runs before state is replaced, and gets an empty list for null
                    // items.
                    onDevicesLoaded(items.orEmpty())
                    _state.value = DeviceListUiState(
                        loading = false,
                        loaded = true,
                        devices = items.orEmpty(),
                        count = result.data.count,
                        failure = null,
                    )
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.value = _state.value.copy(
                    loading = false,
                    // Keep rows, each updated for the failed list refetch.
                    devices = _state.value.devices.map { it.afterFailedListRefetch() },
                    failure = result,
                )
            }
        }
    }
}
