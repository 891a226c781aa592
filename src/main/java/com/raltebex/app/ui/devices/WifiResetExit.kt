package com.raltebex.app.ui.devices

/**
 * Exit outcomes of the wifi-reset flow.
 */
sealed interface WifiResetExit {
    data object Busy : WifiResetExit
    /**
     * failReason is nullable, so callers must handle a Failed with no reason.
     */
    data class Failed(val failReason: String?) : WifiResetExit
}
