/*
 * Holds one immutable snapshot of a provisioning flow: its flags, the device id, the current step,
 * any failure, the found BLE candidates and Wi-Fi networks, and the join outcome. Every field
 * defaults to false, null or an empty list, so a fresh instance starts idle and updates go through
 * copy.
 */
package com.raltebex.app.data.provisioning

data class ProvisioningState(
    val reconfig: Boolean = false,
    val needsScan: Boolean = false,
    val resetWaiting: Boolean = false,
    val wifiResetDeclared: Boolean = false,
    val resetScanIssue: ResetScanIssue? = null,
    val deviceId: String? = null,
    val step: ProvisioningStep? = null,
    val busy: Boolean = false,
    val failure: ProvisioningFailure? = null,
    val popUnavailable: Boolean = false,
    val candidates: List<EspBleCandidate> = emptyList(),
    val searching: Boolean = false,
    val networks: List<EspWifiNetwork> = emptyList(),
    val scanning: Boolean = false,
    val scanned: Boolean = false,
    val provisioning: Boolean = false,
    val confirming: Boolean = false,
    val connectedSsid: String? = null,
    val joinFailedSsid: String? = null,
    val disconnected: Boolean = false,
)
