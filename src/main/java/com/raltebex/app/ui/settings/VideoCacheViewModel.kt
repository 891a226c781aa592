package com.raltebex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.media.VideoCacheManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Reports how much disk the video cache holds per named device, and lets any one
 * device's cached videos be cleared.
 */
class VideoCacheViewModel(
    private val devicesRepository: DevicesRepository,
    private val videoCache: VideoCacheManager,
    private val io: CoroutineDispatcher = Dispatchers.IO,
    private val listCache: EventListCache? = null,
) : ViewModel() {

    data class Row(val deviceId: String, val name: String, val bytes: Long)
    data class State(val loaded: Boolean = false, val rows: List<Row> = emptyList()) {
        val showsEmpty: Boolean get() = loaded && rows.isEmpty()
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Devices from the last successful list; clear() rebuilds rows from this without refetching.
     */
    private var devices: List<AppDeviceSummary> = emptyList()

    /** Shows a previously presented state until the first load has completed. */
    fun restorePresentation(display: State?) {
        // Ignored once any load has published, so a saved state never overwrites fresh rows.
        if (!_state.value.loaded && display != null) _state.value = display
    }

    fun load() {
        viewModelScope.launch {
            val result = devicesRepository.listDevices()
            if (result is DevicesResult.Success) {
                val items = result.data.items
                if (items != null) {
                    devices = items
                    // Drop cached media for devices that are no longer listed, matching both
                    // id forms; only runs on a successful list, so a failed fetch never wipes
                    // the cache.
                    val keep = devices
                        .flatMap { listOfNotNull(it.deviceId, it.raltebexDeviceId) }
                        .toSet()
                    withContext(io) { videoCache.removeDevices(keep) }
                    // Apply the same device set to the event list cache, when one is wired.
                    listCache?.removeDevices(keep)
                }
            }
            // Only replace the displayed rows on success or when nothing is presented yet,
            // so a transient fetch failure never reverts a previously-shown list to empty.
            if (result is DevicesResult.Success || !_state.value.loaded) publish()
        }
    }

    fun clear(deviceId: String) {
        viewModelScope.launch {
            withContext(io) { videoCache.removeDevice(deviceId) }
            // Usage is reread after removal, so the cleared device's row reflects what remains.
            publish()
        }
    }

    private suspend fun publish() {
        val usage = withContext(io) { videoCache.usageByDevice() }
        val rows = devices.mapNotNull { device ->
            val id = listOfNotNull(device.deviceId, device.raltebexDeviceId)
                .firstOrNull { usage[it] != null } ?: return@mapNotNull null
            // An empty display name counts as missing, so that device is skipped.
            val name = device.displayName?.ifEmpty { null } ?: return@mapNotNull null
            // Devices with no usage entry get no row, so only devices holding cached media are
            // listed.
            val bytes = usage[id] ?: return@mapNotNull null
            Row(id, name, bytes)
        }
        // Marks loaded even after a failed first fetch, which shows the empty state because
        // devices is still empty.
        _state.value = State(loaded = true, rows = rows)
    }
}
