package com.raltebex.app.ui.live

import com.raltebex.app.data.devices.DeviceControlBlock

/**
 * Snapshot passed to Live View at launch.
 */
data class LiveViewLaunchSnapshot(
    val deviceId: String,
    val connectionLabel: String?,
    val capabilities: Set<String>,
    val role: String?,
    val control: DeviceControlBlock = DeviceControlBlock.ABSENT,
    val onlineState: String? = null,
    val batteryPercent: Int? = null,
    val rssiDbm: Int? = null,
    val network: String? = null,
    val timezoneIana: String? = null,
)
