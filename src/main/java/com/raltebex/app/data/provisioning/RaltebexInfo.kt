package com.raltebex.app.data.provisioning

/**
 * The identity fields read from the device's `raltebex-info` endpoint.
 */
data class RaltebexInfo(
    /** Stable device identity. */
    val raltebexDeviceId: String,

    /** Serial number as reported by the device, if any. */
    val serialNumber: String?,
)
