package com.raltebex.app.data.provisioning

/** How a Wi-Fi provisioning attempt ended. */
sealed interface ProvisionOutcome {
    /** The camera joined the network. */
    data object Connected : ProvisionOutcome

    /** The camera could not join the network (wrong password, network not found). */
    class JoinFailed : ProvisionOutcome

    /** The camera dropped the link; whether it joined is learnt from the bind status. */
    data object ContinueToBindStatus : ProvisionOutcome

    /** The library failed at [stage]. */
    data class LibraryFailure(val stage: ProvisionStage, val cause: Exception) : ProvisionOutcome
}
