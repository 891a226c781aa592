/*
 * Moshi reply to a member update; every field may be null.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class UpdateMemberResponse(
    val updated: Boolean? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    val member: SharedAccessMember? = null
)
