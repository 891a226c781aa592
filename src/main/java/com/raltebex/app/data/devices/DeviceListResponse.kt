/*
 * Wraps a device-summary list and count, both null when absent.
 */
package com.raltebex.app.data.devices

data class DeviceListResponse(
    val items: List<AppDeviceSummary>? = null,
    val count: Int? = null
)
