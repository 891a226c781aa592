package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class CreateInviteResponse(
    val invited: Boolean? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "pending_invite")
    val pendingInvite: SharedAccessPendingInvite? = null
)
