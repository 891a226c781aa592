/*
 * Reply from resolveInvite: acceptance flag, blocked reason and invite details, all nullable.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class ResolveInviteResponse(
    val resolved: Boolean? = null,
    @Json(name = "can_accept") val canAccept: Boolean? = null,
    @Json(name = "blocked_reason") val blockedReason: String? = null,
    val invite: ResolvedInvite? = null
)
