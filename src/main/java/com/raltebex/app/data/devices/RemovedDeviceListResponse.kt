/*
 * Wraps removed devices; items defaults to an empty list, not null.
 */
package com.raltebex.app.data.devices

data class RemovedDeviceListResponse(
    val items: List<RemovedDevice> = emptyList()
)
