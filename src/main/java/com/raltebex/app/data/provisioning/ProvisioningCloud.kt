package com.raltebex.app.data.provisioning

import com.raltebex.app.data.pairing.BindCodeOutcome
import com.raltebex.app.data.pairing.PairingResult

/** The backend calls the provisioning flow makes. */
interface ProvisioningCloud {
    /** The camera's proof of possession, for re-configuring a bound camera. */
    suspend fun pairingCode(deviceId: String): PairingResult<String>

    suspend fun requestBindCode(deviceId: String): PairingResult<BindCodeOutcome>

    /** The device's online state ("ONLINE" when online), or null when unknown. */
    suspend fun onlineState(deviceId: String): String?
}
