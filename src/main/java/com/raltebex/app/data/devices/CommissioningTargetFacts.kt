package com.raltebex.app.data.devices

/**
 * What the target reports about itself. [ssidHex] is the SSID in hex form; null values mean
 * the fact is unknown.
 */
data class CommissioningTargetFacts(
    val ssidHex: String?,
    val connected: Boolean?,
    val activeUplink: String?,
)
