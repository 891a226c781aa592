package com.raltebex.app.data.provisioning

/**
 * ResetWifiScanner calls at most one of found, unavailable or expired per start.
 */
interface ResetWifiScanning {
    fun start(name: String, found: (EspBleCandidate) -> Unit, unavailable: (ResetScanIssue) -> Unit, expired: () -> Unit)
    fun stop()
}
