package com.raltebex.app.data.pairing

import com.squareup.moshi.Json

/**
 * Request body for the bind-code endpoint.
 */
data class BindCodeRequest(
    @Json(name = "device_id") val deviceId: String,
)
