package com.raltebex.app.ui.sharing

/**
 * View-facing row of one device share: a grantee and/or a pending invite for that grantee, with
 * its role. It carries no invite secret or share id.
 */
data class SharedAccessRow(
    val email: String,
    val deviceId: String,
    val deviceName: String,
    val role: String?,
    val isPendingInvite: Boolean,
    val expiresAt: String?,
    val sharedAt: String?,
)
