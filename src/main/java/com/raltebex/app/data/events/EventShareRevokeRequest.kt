/*
 * Revoke request body carrying only the required device identifier as device_id.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventShareRevokeRequest(
    @Json(name = "device_id")
    val deviceId: String,
)
