/*
 * Holds SD thumbnail state for one device, taking the device id from the fragment's saved-state
 * arguments. All the work goes to an SdThumbnailQueue running in viewModelScope. An adapter
 * connects the queue's memory, cached and fetch lookups to DeviceThumbnailLoader at the requested
 * width and height. The public methods only forward to the queue.
 */
package com.raltebex.app.ui.devices

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdThumbnailRepository
import com.raltebex.app.data.devices.ThumbnailIdentity
import kotlinx.coroutines.flow.StateFlow

/**
 * Fragment-scoped owner of SD thumbnail display state for one device.
 */
class SdThumbnailViewModel(
    savedStateHandle: SavedStateHandle,
    repository: SdThumbnailRepository,
    loader: DeviceThumbnailLoader,
    reqWidth: Int,
    reqHeight: Int,
) : ViewModel() {
    /**
     * Throws IllegalArgumentException at construction when the argument is missing.
     */
    private val deviceId: String = requireNotNull(savedStateHandle.get<String>("device_id")) {
        "device_id is required (Fragment.arguments)"
    }

    private val queue = SdThumbnailQueue(
        deviceId = deviceId,
        repository = repository,
        images = object : SdThumbnailImageSource<Bitmap> {
            // Uses the synchronous lookup on DeviceThumbnailLoader itself rather than the injected
            // loader instance.
            override fun memory(identity: ThumbnailIdentity): Bitmap? =
                DeviceThumbnailLoader.cached(identity, reqWidth, reqHeight)

            override suspend fun cached(identity: ThumbnailIdentity): Bitmap? =
                loader.loadCached(identity, reqWidth, reqHeight)

            override suspend fun fetch(url: String, identity: ThumbnailIdentity): Bitmap? =
                loader.load(url, identity, reqWidth, reqHeight)
        },
        scope = viewModelScope,
    )

    /**
     * Exposes the queue's flow directly, so the UI sees every map the queue publishes.
     */
    val loaded: StateFlow<Map<String, Bitmap>> = queue.loaded

    fun setVisible(clips: List<SdClip>) = queue.setVisible(clips)

    fun image(clip: SdClip): Bitmap? = queue.image(clip)

    fun prefetchReady(clips: List<SdClip>) = queue.prefetchReady(clips)

    fun forget(clipIds: Set<String>) = queue.forget(clipIds)
}
