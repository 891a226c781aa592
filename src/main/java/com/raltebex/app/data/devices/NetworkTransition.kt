/*
 * Status of an uplink change with its target, times, error code and expiry flag; timestamps stay
 * raw strings, and all fields default to null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class NetworkTransition(
    val status: String? = null,
    @param:Json(name = "target_uplink") val targetUplink: String? = null,
    @param:Json(name = "requested_at") val requestedAt: String? = null,
    @param:Json(name = "completed_at") val completedAt: String? = null,
    @param:Json(name = "error_code") val errorCode: String? = null,
    val expired: Boolean? = null,
)
