/*
 * Decides whether a device detail is offline or available; a null device is neither.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail

internal object DetectionZonesEntry {
    fun isOffline(device: AppDeviceDetail?): Boolean =
        device != null && device.onlineState != "ONLINE"

    fun isAvailable(device: AppDeviceDetail?): Boolean =
        device != null && !isOffline(device)
}
