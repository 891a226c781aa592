package com.raltebex.app.ui.pairing

import com.raltebex.app.data.wifi.WifiPasswordStore

/**
 * Persists or forgets saved WiFi passwords based on "remember password" checkbox state.
 * Runs writes and deletes on the provided executor (default: synchronous).
 */
class WifiPasswordMemory(
    private val store: WifiPasswordStore,
    private val runOnIo: (() -> Unit) -> Unit = { it() },
) {
    fun onCredentialsSubmitted(ssid: String, password: String, remember: Boolean) {
        // An unchecked box or an empty password deletes any saved entry for this SSID rather than
        // leaving an old one.
        if (remember && password.isNotEmpty()) {
            runOnIo { store.write(ssid, password) }
        } else {
            runOnIo { store.delete(ssid) }
        }
    }
}
