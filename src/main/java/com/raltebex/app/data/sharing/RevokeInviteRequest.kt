/*
 * Body for revokeInvite, naming the invite by device_id and email.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class RevokeInviteRequest(
    @Json(name = "device_id") val deviceId: String,
    val email: String
)
