package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class RemoveMemberResponse(
    val removed: Boolean? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    val email: String? = null
)
