package com.raltebex.app.ui.pairing

/** Maps the BLE scan state onto the wait presentation. */
fun bleDiscoveryWaitPresentation(
    scanActive: Boolean,
    deviceCount: Int,
    hintDelayElapsed: Boolean,
): WifiSetupWaitPresentation = wifiSetupWaitPresentation(
    scanActive && deviceCount > 0,
    scanActive && deviceCount == 0,
    hintDelayElapsed,
)
