/*
 * Gathers the strings the sharing layer shares with the server: relative endpoint paths used in
 * the SharedAccessApi annotations, JSON field names, invitable roles, the pending invite status,
 * and the error codes and blocked reasons the server may send. The paths must stay const because
 * Retrofit annotations accept only compile-time constants. They have no leading slash, so Retrofit
 * resolves them relative to the base URL's path instead of the host root.
 */
package com.raltebex.app.data.sharing

/** URL paths, wire values and error codes for shared access. */
object SharedAccessContract {

    const val PATH_SHARED_ACCESS = "api/app/account/shared-access"
    const val PATH_INVITES = "api/app/account/shared-access/invites"
    const val PATH_MEMBERS = "api/app/account/shared-access/members"

    // Token-based invite resolve/accept/decline.
    const val PATH_INVITES_RESOLVE = "api/app/account/shared-access/invites/resolve"
    const val PATH_INVITES_ACCEPT = "api/app/account/shared-access/invites/accept"
    const val PATH_INVITES_DECLINE = "api/app/account/shared-access/invites/decline"

    const val FIELD_INVITE_TOKEN = "invite_token"

    const val FIELD_DEVICE_ID = "device_id"
    const val FIELD_EMAIL = "email"
    const val FIELD_ROLE = "role"

    /** Roles that can be granted through an invite. */
    val INVITABLE_ROLES = listOf("MEMBER", "VIEWER")

    const val INVITE_STATUS_PENDING = "PENDING"

    // error codes
    const val ERROR_DEVICE_NOT_OWNED = "device_not_owned"
    const val ERROR_SHARED_ACCESS_FAILED = "shared_access_failed"
    const val ERROR_SHARED_USER_NOT_FOUND = "shared_user_not_found"
    const val ERROR_INVALID_ROLE = "invalid_role"
    const val ERROR_ALREADY_HAS_ACCESS = "already_has_access"
    const val ERROR_CANNOT_INVITE_SELF = "cannot_invite_self"
    const val ERROR_SHARE_LIMIT_REACHED = "share_limit_reached"
    const val ERROR_INVALID_EMAIL = "invalid_email"
    const val ERROR_EMAIL_NOT_CONFIGURED = "email_not_configured"
    const val ERROR_INVITE_EMAIL_FAILED = "invite_email_failed"
    const val ERROR_INVITE_NOT_FOUND = "invite_not_found"

    // Invite token error codes.
    const val ERROR_INVITE_TOKEN_REQUIRED = "invite_token_required"
    const val ERROR_INVITE_NOT_PENDING = "invite_not_pending"
    const val ERROR_INVITE_EXPIRED = "invite_expired"
    const val ERROR_INVITE_EMAIL_MISMATCH = "invite_email_mismatch"
    const val ERROR_CANNOT_ACCEPT_OWN_INVITE = "cannot_accept_own_invite"

    // blocked_reason values returned by /resolve.
    const val BLOCKED_REASON_INVITE_EMAIL_MISMATCH = "invite_email_mismatch"
    const val BLOCKED_REASON_INVITE_EXPIRED = "invite_expired"
    const val BLOCKED_REASON_INVITE_NOT_PENDING = "invite_not_pending"
}
