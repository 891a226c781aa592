/*
 * Refresh result in which only refreshed is required; updated, reason and sim may be null.
 */
package com.raltebex.app.data.devices

data class SimUsageRefreshResponse(
    val refreshed: Boolean,
    val updated: Boolean? = null,
    val reason: String? = null,
    val sim: SimUsage? = null
)
