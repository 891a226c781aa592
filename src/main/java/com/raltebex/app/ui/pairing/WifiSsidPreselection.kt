/*
 * Turns a quoted SSID reported by the phone into a plain name and finds the scanned row with the
 * same SSID.
 */
package com.raltebex.app.ui.pairing

import com.raltebex.app.data.provisioning.EspWifiNetwork

/** Normalizes a phone's SSID and selects its already-scanned matching ESP row. */
object WifiSsidPreselection {
    /**
     * For example, "\"Home\"" becomes "Home". Unquoted text, the "<unknown ssid>" placeholder and
     * an empty pair of quotes all become null.
     */
    fun normalize(rawSsid: String?): String? =
        rawSsid
            ?.takeUnless { it == "<unknown ssid>" || it.length < 2 }
            ?.takeIf { it.startsWith('"') && it.endsWith('"') }
            ?.let { it.substring(1, it.length - 1) }
            ?.takeIf(String::isNotEmpty)

    fun match(
        rows: List<EspWifiNetwork>,
        phoneSsid: String?,
    ): EspWifiNetwork? = phoneSsid
        ?.takeIf(String::isNotEmpty)
        ?.let { ssid -> rows.firstOrNull { it.ssid == ssid } }
}
