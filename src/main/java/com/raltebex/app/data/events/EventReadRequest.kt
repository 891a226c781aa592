/*
 * Request body sending one required device identifier under the JSON key device_id.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventReadRequest(
    @Json(name = "device_id")
    val deviceId: String,
)
