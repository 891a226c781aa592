package com.raltebex.app.ui.pairing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.provisioning.EspProvisioningSession
import com.raltebex.app.data.provisioning.ProvisioningCloud
import com.raltebex.app.data.provisioning.ProvisioningFlow
import com.raltebex.app.data.provisioning.ResetWifiScanning

/** Holds the Wi-Fi provisioning flow for the lifetime of this ViewModel. */
class ProvisioningViewModel(
    session: EspProvisioningSession,
    cloud: ProvisioningCloud,
    // Optional; may be left null when no reset Wi-Fi scanner is needed.
    resetScanner: ResetWifiScanning? = null
) : ViewModel() {
    /**
     * Runs on viewModelScope, so the flow's coroutines are cancelled when this ViewModel is
     * cleared.
     */
    val flow = ProvisioningFlow(
        session = session,
        cloud = cloud,
        scope = viewModelScope,
        resetScanner = resetScanner
    )

    /**
     * Runs once when this ViewModel is cleared, so the flow is released exactly once.
     */
    override fun onCleared() {
        flow.release()
    }
}
