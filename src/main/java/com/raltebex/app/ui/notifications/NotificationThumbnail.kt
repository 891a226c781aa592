/*
 * Looks up and loads notification thumbnails through the Devices thumbnail loader, using an
 * identity built from the notification's device and event ids.
 */
package com.raltebex.app.ui.notifications

import android.graphics.Bitmap
import com.raltebex.app.data.devices.ThumbnailIdentity
import com.raltebex.app.data.notifications.AppNotification
import com.raltebex.app.ui.devices.DeviceThumbnailLoader

/**
 * Notifications share the Devices thumbnail cache identity, so either surface can use or populate
 * the other's cache entry.
 */
object NotificationThumbnail {
    fun identity(item: AppNotification): ThumbnailIdentity? =
        DeviceThumbnailLoader.cacheIdentity(item.deviceId, item.eventId)

    /**
     * Returns null without consulting the cache when the notification has no thumbnail URL or an
     * empty one, which matches load having nothing to fetch.
     */
    fun cached(item: AppNotification, width: Int, height: Int): Bitmap? =
        item.thumbnailUrl?.takeIf { it.isNotEmpty() }?.let {
            DeviceThumbnailLoader.cached(identity(item), width, height)
        }

    suspend fun load(
        item: AppNotification,
        loader: DeviceThumbnailLoader,
        width: Int,
        height: Int,
    ): Bitmap? = item.thumbnailUrl?.takeIf { it.isNotEmpty() }?.let {
        loader.load(it, identity(item), width, height)
    }
}
