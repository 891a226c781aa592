package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SimUsageRefreshResponse

/**
 * Device-health UI state. [device] is the decoded payload or null, [failure]
 * is the last failed detail load, and [simRefreshInFlight] / [simRefreshFailure]
 * track the SIM-usage refresh.
 *
 * [detailIsCurrent] is `false` while a detail refresh is in flight and becomes
 * `true` once a load succeeds, so renderers can tell whether [device] belongs
 * to the currently-opened device.
 */
data class DeviceHealthUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val detailIsCurrent: Boolean = true,
    val device: AppDeviceDetail? = null,
    val failure: DevicesResult<AppDeviceDetail>? = null,
    val simRefreshInFlight: Boolean = false,
    val simRefreshFailure: DevicesResult<SimUsageRefreshResponse>? = null,
)
