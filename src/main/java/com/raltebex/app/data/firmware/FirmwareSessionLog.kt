package com.raltebex.app.data.firmware

/**
 * Records, per device, whether an update has been submitted in the current session.
 */
interface FirmwareSessionLog {
    /** True once an update has been submitted for [deviceId] in this session. */
    fun hasSubmittedInThisSession(deviceId: String): Boolean

    /** Record that an update was submitted for [deviceId]. */
    fun markSubmitted(deviceId: String)
}
