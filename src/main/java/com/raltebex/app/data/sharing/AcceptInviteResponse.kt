package com.raltebex.app.data.sharing

data class AcceptInviteResponse(
    val accepted: Boolean? = null,
    val device: AcceptedInviteDevice? = null
)
