package com.raltebex.app.ui.pairing

/** Where to go after a pairing-flow step completes. */
sealed interface PairingNextStep {
    data object EnterPairingCode : PairingNextStep
    data object Waiting : PairingNextStep
    /**
     * Skipped during reconfiguration; see nextStepFor.
     */
    data object NetworkMode : PairingNextStep
    data object Wifi : PairingNextStep
}
