/*
 * Holds the progress and outcome of one control's command; writable is true only when nothing is
 * sending and no firmware gate applies.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.DevicesResult

data class DeviceCommandState(
    val inFlight: Boolean = false,
    val action: String? = null,
    val terminalStatus: String? = null,
    val expired: Boolean = false,
    val failReason: String? = null,
    val advisoryReason: String? = null,
    val pendingFirmware: Boolean = false,
    val failure: DevicesResult<*>? = null,
) {
    val writable: Boolean
        get() = !inFlight && !pendingFirmware
}
