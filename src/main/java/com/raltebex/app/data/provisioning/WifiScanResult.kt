package com.raltebex.app.data.provisioning

/**
 * Outcome of a Wi-Fi scan: either the networks found or the exception raised.
 */
sealed interface WifiScanResult {
    data class Networks(val networks: List<EspWifiNetwork>) : WifiScanResult
    data class LibraryFailure(val cause: Exception) : WifiScanResult
}
