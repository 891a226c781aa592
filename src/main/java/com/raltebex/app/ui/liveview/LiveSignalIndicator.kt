package com.raltebex.app.ui.liveview

import com.raltebex.app.R
import com.raltebex.app.ui.devices.SignalLevel

/** Signal tile: type + level synthesis; wifi/cellular glyph. */
data class LiveSignalIndicator(
    val isWifi: Boolean?,
    val level: Int?,
    val networkTypeRes: Int?,
) {
    /**
     * Null when the connection type is unknown; the binder then hides the glyph.
     */
    val iconRes: Int?
        get() = isWifi?.let {
            if (it) R.drawable.signal_wifi_level else R.drawable.signal_cellular_level
        }

    val labelRes: Int
        get() = R.string.live_signal_a11y

    // Returns (formatRes, args): "Type: level" / level / not-reported.
    // Caller resolves the argument strings and formats.
    val valueParts: Pair<Int, List<Int>>
        get() {
            val lvl = level
            return if (lvl != null) {
                val levelRes = SignalLevel.levelLabelRes(lvl)
                // With a level but no network type, the level label itself is the format string
                // and takes no arguments.
                if (networkTypeRes != null) {
                    Pair(R.string.live_signal_value, listOf(networkTypeRes, levelRes))
                } else {
                    Pair(levelRes, emptyList())
                }
            } else {
                Pair(R.string.health_value_not_reported, emptyList())
            }
        }
}
