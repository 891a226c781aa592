/*
 * Removes one device's entries from the video cache by id.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.media.VideoCacheManager

internal suspend fun removeDeviceFromCache(cache: VideoCacheManager, deviceId: String,
) {
    cache.removeDevice(deviceId)
}
