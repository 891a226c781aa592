package com.raltebex.app.data.provisioning

import com.raltebex.app.data.pairing.PairingResult

/** Why the provisioning flow stopped, as shown to the user. */
sealed interface ProvisioningFailure {
    /** A failure with fixed copy. */
    data class Frozen(val copy: EspCopyKey) : ProvisioningFailure

    /** The backend refused or could not be reached; [failure] is the non-success result. */
    data class Cloud(val failure: PairingResult<*>) : ProvisioningFailure

    data object LoadFailed : ProvisioningFailure
}
