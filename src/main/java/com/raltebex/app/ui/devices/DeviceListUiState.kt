/*
 * Holds device list screen state: loading and loaded flags, fetched summaries, an optional count
 * and an optional failed result.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.DevicesResult

data class DeviceListUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val devices: List<AppDeviceSummary> = emptyList(),
    val count: Int? = null,
    val failure: DevicesResult<*>? = null,
)
