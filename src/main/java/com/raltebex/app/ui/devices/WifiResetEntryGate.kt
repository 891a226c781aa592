package com.raltebex.app.ui.devices

/**
 * Pure entry/gating for the wifi-reset feature, based on the capabilities the
 * device declares; the first bind is excluded.
 */
object WifiResetEntryGate {

    /** Pure capability recognition. */
    fun declared(capabilities: Set<String>?): Boolean =
        capabilities?.contains("wifi_reset") == true

    /** The WiFi setup screen shows the entry button only on non-first-bind hosts. */
    fun showsOnWifiSetupScreen(isFirstBindHost: Boolean, capabilities: Set<String>?): Boolean =
        !isFirstBindHost && declared(capabilities)

    /** The wifi-reset offer shows only for a wifi_join_failed on a declared host. */
    fun showsTryWifiResetOffer(outcome: ConnectionTypeOutcome?, capabilities: Set<String>?): Boolean =
        outcome is ConnectionTypeOutcome.Failed &&
            outcome.failReason == "wifi_join_failed" &&
            declared(capabilities)
}
