package com.raltebex.app.data.sharing

data class DeclineInviteResponse(
    val declined: Boolean? = null
)
