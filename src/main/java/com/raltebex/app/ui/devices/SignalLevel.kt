/*
 * Turns an RSSI reading and a network token into a signal bucket from 0 to 4 and a label resource
 * for it. level() lowercases the token and sends "wifi" to wifiLevel and "lte" or "cellular" to
 * cellularLevel; null input or any other token gives null.
 */
package com.raltebex.app.ui.devices

import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * Maps a raw RSSI value plus the carrying network technology to a 0..[LEVEL_COUNT] - 1
 * bucket.
 */
object SignalLevel {
    const val LTE_RSSI_MIN = -113
    const val LTE_RSSI_MAX = -51

    val WIFI_RSSI_THRESHOLDS = intArrayOf(-88, -77, -66, -55)

    val LTE_RSSI_THRESHOLDS = intArrayOf(-113, -103, -97, -89)

    const val MIN_LEVEL = 0

    @StringRes
    fun levelLabelRes(level: Int): Int = when (level) {
        0 -> R.string.health_signal_level_none
        1 -> R.string.health_signal_level_poor
        2 -> R.string.health_signal_level_moderate
        3 -> R.string.health_signal_level_good
        4 -> R.string.health_signal_level_great
        else -> error("signal level out of range: $level")
    }

    fun wifiLevel(rssiDbm: Int): Int = levelFromThresholds(rssiDbm, WIFI_RSSI_THRESHOLDS)

    fun cellularLevel(rssiDbm: Int): Int? {
        // Readings outside -113..-51 count as unusable and give null, not level 0.
        if (rssiDbm !in LTE_RSSI_MIN..LTE_RSSI_MAX) return null
        return levelFromThresholds(rssiDbm, LTE_RSSI_THRESHOLDS)
    }

    /**
     * Starts at the top level and steps down while the reading is below that level's threshold.
     * For WiFi -70, it is below -55 (4 becomes 3) but not below -66, so the result is 3. An
     * in-range LTE reading is never below -113, so cellular results are 1..4.
     */
    private fun levelFromThresholds(rssiDbm: Int, thresholds: IntArray): Int {
        var level = thresholds.size
        while (level > MIN_LEVEL && rssiDbm < thresholds[level - 1]) level--
        return level
    }

    fun level(rssiDbm: Int?, network: String?): Int? {
        if (rssiDbm == null || network == null) return null
        return when (network.lowercase()) {
            TOKEN_WIFI -> wifiLevel(rssiDbm)
            TOKEN_LTE, TOKEN_CELLULAR -> cellularLevel(rssiDbm)
            else -> null
        }
    }

    fun isWifi(network: String?): Boolean? = when (network?.lowercase()) {
        TOKEN_WIFI -> true
        TOKEN_LTE, TOKEN_CELLULAR -> false
        else -> null
    }

    const val TOKEN_WIFI = "wifi"
    const val TOKEN_LTE = "lte"
    const val TOKEN_CELLULAR = "cellular"

    const val LEVEL_COUNT = 5
}
