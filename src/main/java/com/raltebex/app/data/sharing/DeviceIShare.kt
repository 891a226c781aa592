package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class DeviceIShare(
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "display_name")
    val displayName: String? = null,
    val model: String? = null,
    @Json(name = "active_members")
    val activeMembers: List<SharedAccessMember>? = null,
    @Json(name = "pending_invites")
    val pendingInvites: List<SharedAccessPendingInvite>? = null
)
