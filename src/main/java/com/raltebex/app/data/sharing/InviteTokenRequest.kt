package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class InviteTokenRequest(
    @Json(name = "invite_token")
    val inviteToken: String
)
