package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class AcceptedInviteDevice(
    @Json(name = "device_name")
    val deviceName: String? = null,
    @Json(name = "device_model")
    val deviceModel: String? = null,
    val role: String? = null
)
