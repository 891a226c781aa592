package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceSummary

/**
 * What the media area of a device card shows, derived from the
 * `AppDeviceSummary` fields:
 *
 * Cover = the thumbnail of the last frame. A still, not a live stream.
 *
 * NoEvents = no cover because there is no frame URL.
 */
object DeviceCardMedia {
    sealed interface Content {
        data class Cover(val url: String) : Content
        data object NoEvents : Content
    }

    fun content(device: AppDeviceSummary): Content {
        val url = device.lastFrameUrl
        return when {
            // Null and empty both give NoEvents. Any other string becomes a Cover without further
            // checks.
            !url.isNullOrEmpty() -> Content.Cover(url)
            else -> Content.NoEvents
        }
    }
}
