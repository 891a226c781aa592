package com.raltebex.app.data.provisioning

/**
 * Provisioning steps. A null step in ProvisioningState is the default.
 */
enum class ProvisioningStep { NeedPop, SessionReady, GoBindStatus }
