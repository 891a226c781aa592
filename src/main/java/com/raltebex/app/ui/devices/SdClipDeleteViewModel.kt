package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClipDeleteContract
import com.raltebex.app.data.devices.SdClipDeleteRepository
import com.raltebex.app.data.devices.SdThumbnailContract
import com.raltebex.app.data.media.VideoCacheStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the [SdClipDeleteRunner] for one device and exposes its live
 * `runner.state` flow. Besides hosting the runner, the ViewModel loads the
 * device's access (role + capabilities) and wires up the thumbnail / video
 * cache drops that run after each successful clip delete.
 */
class SdClipDeleteViewModel(
    savedStateHandle: SavedStateHandle,
    repository: SdClipDeleteRepository,
    private val devicesRepository: DevicesRepository,
    loader: DeviceThumbnailLoader,
    reqWidth: Int,
    reqHeight: Int,
    videoCache: VideoCacheStore
) : ViewModel() {

    /**
     * A missing argument throws IllegalArgumentException, so the ViewModel is never created
     * without a device.
     */
    private val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    /**
     * Device access: the device's role and parsed capabilities.
     * [deviceAllowsDelete] tells whether deletion is permitted.
     */
    data class Access(val role: String?, val capabilities: Set<String>) {
        /**
         * This is computed on every read from role and capabilities, not cached.
         */
        val deviceAllowsDelete: Boolean
            get() = SdClipDeleteContract.deviceAllowsDelete(role, capabilities)
    }

    /** Null until [loadAccess] returns. */
    private val _access = MutableStateFlow<Access?>(null)
    val access: StateFlow<Access?> = _access.asStateFlow()

    /** Fetch the device once and expose its role and capabilities. */
    fun loadAccess() {
        // If the ViewModel is cleared before getDevice returns, the launch is cancelled and access
        // stays null. Repeated calls race, and the last one to finish wins.
        viewModelScope.launch {
            val result = devicesRepository.getDevice(deviceId)
            // Any non-Success result collapses to empty access, so the UI cannot tell a failed
            // fetch from a device with no capabilities.
            _access.value = if (result is DevicesResult.Success) {
                Access(result.data.role, DeviceCapabilities.parse(result.data.capabilities))
            } else {
                // Unknown access — no role and no capabilities.
                Access(role = null, capabilities = emptySet())
            }
        }
    }

    /**
     * The runner is built once per ViewModel, so its state and any delete in progress outlive
     * configuration changes. deviceId must be declared above this line, because properties
     * initialise in order.
     */
    val runner: SdClipDeleteRunner = newRunner(deviceId, repository, loader, reqWidth, reqHeight, videoCache)

    val state: StateFlow<SdClipDeleteRunner.State> = runner.state

    fun deleteSingle(row: SdClipDeleteRunner.Row) {
        // Launched in viewModelScope, so clearing the ViewModel cancels an unfinished delete.
        viewModelScope.launch { runner.deleteSingle(row) }
    }

    fun deleteBulk(rows: List<SdClipDeleteRunner.Row>) {
        viewModelScope.launch { runner.deleteBulk(rows) }
    }

    /** Asks the runner to stop once the current clip is done. */
    fun stopAfterCurrent() {
        // Called directly rather than launched, so the request is registered immediately.
        runner.stopAfterCurrent()
    }

    companion object {
        /**
         * Build the runner with the cache cleanup.
         *
         * `evictThumbnail` runs after each successful clip delete:
         *   - loader.evict(cacheIdentity, reqW, reqH) — drop the
         *     thumbnail entry for this clip variant.
         *   - videoCache.removeSdClip(deviceId, clipId) — drop the cached
         *     video data for this clip, on the IO dispatcher.
         *
         * `wait` defaults to [delay].
         */
        fun newRunner(
            deviceId: String,
            repository: SdClipDeleteRepository,
            loader: DeviceThumbnailLoader,
            reqWidth: Int,
            reqHeight: Int,
            videoCache: VideoCacheStore,
            wait: suspend (Long) -> Unit = { delay(it) }
        ): SdClipDeleteRunner = SdClipDeleteRunner(
            deviceId = deviceId,
            repository = repository,
            evictThumbnail = { clipId, variant ->
                // Drop the thumbnail entry for this variant.
                val identity = SdThumbnailContract.cacheIdentity(deviceId, clipId, variant)
                loader.evict(identity, reqWidth, reqHeight)
                // Drop the cached video data for this clip.
                withContext(Dispatchers.IO) {
                    // Only the video cache removal is moved to the IO dispatcher. The thumbnail
                    // eviction runs on whatever context the runner invokes evictThumbnail from.
                    videoCache.removeSdClip(deviceId, clipId)
                }
            },
            wait = wait
        )
    }
}
