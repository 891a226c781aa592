package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceSummary

/**
 * 省电托底 badge 可见性。`power_fallback_active` 为 true 才显示,false / null 均不显示。
 *
 * `Boolean?` 重载是可见性判定的唯一实现;`AppDeviceSummary` 入口取 telemetry 后委托,
 * 两者走同一判定。
 */
object DeviceCardPowerSaving {

    fun badgeVisible(powerFallbackActive: Boolean?): Boolean = when (powerFallbackActive) {
        true -> true
        // Unknown (null) counts as off, so the badge shows only on an explicit true.
        false, null -> false
    }

    /**
     * Missing telemetry also yields null, which hides the badge.
     */
    fun badgeVisible(device: AppDeviceSummary): Boolean =
        badgeVisible(device.telemetry?.powerFallbackActive)
}
