/*
 * Maps an RSSI in dBm to one of three levels, using entries 1 and 3 of
 * SignalLevel.WIFI_RSSI_THRESHOLDS as cut points. Each level then maps to a drawable, and
 * iconForRssi chains both steps.
 */
package com.raltebex.app.ui.pairing

import androidx.annotation.DrawableRes
import com.raltebex.app.R
import com.raltebex.app.ui.devices.SignalLevel

/** Minimal RSSI-to-signal-bucket mapping for the Wi-Fi setup rows. */
object WifiSignalIcon {
    const val LEVEL_COUNT = 3

    @Suppress("MagicNumber")
    val WEAK_MEDIUM_CUT_DBM = SignalLevel.WIFI_RSSI_THRESHOLDS[1]

    @Suppress("MagicNumber")
    val MEDIUM_STRONG_CUT_DBM = SignalLevel.WIFI_RSSI_THRESHOLDS[3]

    /**
     * The cut points are exclusive on the low side. An RSSI exactly equal to WEAK_MEDIUM_CUT_DBM
     * gives level 1.
     */
    fun level(rssiDbm: Int): Int =
        when {
            rssiDbm < WEAK_MEDIUM_CUT_DBM -> 0
            rssiDbm < MEDIUM_STRONG_CUT_DBM -> 1
            else -> 2
        }

    @DrawableRes
    fun iconForLevel(level: Int): Int? =
        when (level) {
            0 -> R.drawable.ic_signal_wifi_1_bar_24
            1 -> R.drawable.ic_signal_wifi_3_bar_24
            2 -> R.drawable.ic_wifi_24
            else -> null
        }

    @DrawableRes
    fun iconForRssi(rssiDbm: Int?): Int? = rssiDbm?.let { iconForLevel(level(it)) }
}
