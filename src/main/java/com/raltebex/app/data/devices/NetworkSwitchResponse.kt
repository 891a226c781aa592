/*
 * Moshi reply to an uplink switch request, echoing the device and target uplink; every field has a
 * null default, so partial JSON still decodes.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class NetworkSwitchResponse(
    val accepted: Boolean? = null,
    @param:Json(name = "device_id") val deviceId: String? = null,
    @param:Json(name = "target_uplink") val targetUplink: String? = null,
    @param:Json(name = "network_switch_status") val networkSwitchStatus: String? = null,
    @param:Json(name = "command_id") val commandId: String? = null,
)
