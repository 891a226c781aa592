package com.raltebex.app.data.auth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// wire JSON は snake_case（device_id）。@Json で固着し NamingStrategy に依存しない。
@JsonClass(generateAdapter = true)
data class WebHandoffRequest(
    @Json(name = "device_id")
    val deviceId: String,
)
