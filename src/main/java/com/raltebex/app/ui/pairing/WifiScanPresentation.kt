package com.raltebex.app.ui.pairing

import com.raltebex.app.data.provisioning.EspWifiNetwork
import com.raltebex.app.ui.devices.SignalLevel

object WifiScanPresentation {
    /** Dedupe by SSID keeping the strongest RSSI, then sort by signal level (strongest first) and SSID. */
    @JvmStatic
    fun rows(fetched: List<EspWifiNetwork>): List<EspWifiNetwork> {
        val best = LinkedHashMap<String, EspWifiNetwork>()
        for (n in fetched) {
            // Rows with an empty SSID are dropped.
            if (n.ssid.isEmpty()) continue
            val prev = best[n.ssid]
            // On equal RSSI the first entry seen is kept.
            if (prev == null || n.rssi > prev.rssi) {
                best[n.ssid] = n
            }
        }
        return best.values.sortedWith(ORDER)
    }

    /**
     * Sorts by signal bucket rather than raw RSSI, so networks within one bucket are ordered by
     * SSID.
     */
    private val ORDER =
        compareByDescending<EspWifiNetwork> { SignalLevel.wifiLevel(it.rssi) }
            .thenBy { it.ssid }
}
