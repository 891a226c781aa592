/*
 * Reply to revokeInvite, echoing device_id and email; all nullable.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class RevokeInviteResponse(
    val revoked: Boolean? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val email: String? = null
)
