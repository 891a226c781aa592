package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.ThumbnailIdentity

/** Source of SD thumbnail images: in-memory, cached and fetched lookups. */
interface SdThumbnailImageSource<T : Any> {
    /**
     * This is non-suspending and returns null by default, so sources with no in-memory tier skip
     * this step.
     */
    fun memory(identity: ThumbnailIdentity): T? = null
    suspend fun cached(identity: ThumbnailIdentity): T?
    suspend fun fetch(url: String, identity: ThumbnailIdentity): T?
}
