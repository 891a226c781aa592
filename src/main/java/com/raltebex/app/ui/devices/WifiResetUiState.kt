package com.raltebex.app.ui.devices

/**
 * The default values are the idle state that endGuide restores.
 */
data class WifiResetUiState(
    val requesting: Boolean = false,
    val failureRes: Int? = null,
    // Device id of a freshly queued reset, until the screen consumes it.
    val entry: String? = null,
    val guideActive: Boolean = false,
    val commandId: String? = null,
    val exit: WifiResetExit? = null,
)
