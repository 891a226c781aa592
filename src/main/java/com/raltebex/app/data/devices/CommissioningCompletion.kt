package com.raltebex.app.data.devices

/**
 * Result of sending a commissioning command.
 */
sealed interface CommissioningCompletion {

    /**
     * The command was sent; [outcome] is what was observed for it.
     */
    data class Sent(val outcome: CommissioningCommandOutcome) : CommissioningCompletion

    /**
     * It could not be verified that the command was applied.
     */
    data object NotVerified : CommissioningCompletion
}
