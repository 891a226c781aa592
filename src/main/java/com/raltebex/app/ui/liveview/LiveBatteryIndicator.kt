package com.raltebex.app.ui.liveview

import com.raltebex.app.R
import com.raltebex.app.ui.devices.DeviceCardBattery

/** Battery tile: glyph tier + accessible label; bare level uses generic a11y text. */
data class LiveBatteryIndicator(
    val percent: Int?,
) {
    /**
     * Null percent gives null here and in fraction; the binder shows tier 0 and not-reported text.
     */
    val iconLevel: Int?
        get() = percent?.let(DeviceCardBattery::level)

    val fraction: Double?
        get() = percent?.let(DeviceCardBattery::fraction)

    val labelRes: Int
        get() = R.string.live_battery_a11y
}
