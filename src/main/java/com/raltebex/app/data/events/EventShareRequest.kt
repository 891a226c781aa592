/*
 * Share request body pairing a required device id with an expiry length in whole days.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventShareRequest(
    @Json(name = "device_id")
    val deviceId: String,
    @Json(name = "expires_in_days")
    val expiresInDays: Int,
)
