/*
 * Holds the routing decisions of the pairing flow: the first fragment for each entry type, the
 * three flags for the Wi-Fi wait screen, and the page that follows each provisioning step. Because
 * these when expressions have no else branch, a new case fails to compile until it is routed here.
 */
package com.raltebex.app.ui.pairing

import androidx.fragment.app.Fragment
import com.raltebex.app.data.provisioning.ProvisioningStep

/** Returns the first target Fragment for the given entry type. */
fun destination(entry: PairingEntry): Fragment? = when (entry) {
    PairingEntry.SCAN_QR -> ScanQrFragment()
    PairingEntry.ENTER_CODE -> EnterDeviceCodeFragment.newInstance("before_pick")
    PairingEntry.BLUETOOTH -> BleDiscoveryFragment()
}

fun wifiSetupWaitPresentation(
    isSessionReady: Boolean,
    isSearching: Boolean,
    hintDelayElapsed: Boolean,
): WifiSetupWaitPresentation = when {
    // Checked in order: a ready session gives all false even while searching, and when not
    // searching the result is (false, true, true) whatever the hint delay.
    isSessionReady -> WifiSetupWaitPresentation(false, false, false)
    !isSearching -> WifiSetupWaitPresentation(false, true, true)
    else -> WifiSetupWaitPresentation(true, false, hintDelayElapsed)
}

/**
 * Routes to the next page within the pairing flow.
 */
fun nextStepFor(step: ProvisioningStep, reconfig: Boolean): PairingNextStep = when (step) {
    ProvisioningStep.NeedPop -> PairingNextStep.EnterPairingCode
    // Reconfiguration skips the network-mode choice and goes straight to Wi-Fi.
    ProvisioningStep.SessionReady -> if (reconfig) PairingNextStep.Wifi else PairingNextStep.NetworkMode
    ProvisioningStep.GoBindStatus -> PairingNextStep.Waiting
}
