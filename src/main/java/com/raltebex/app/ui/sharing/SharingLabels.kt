/*
 * Maps role strings and blocked-invite reason codes to string resource ids, returning null for
 * null or unmatched input; matching is exact and case-sensitive.
 */
package com.raltebex.app.ui.sharing

import androidx.annotation.StringRes
import com.raltebex.app.R

/** String resource ids for role names, consequences, and blocked-invite copy. */
object SharingLabels {

    /**
     * Role display name; only "MEMBER" and "VIEWER" match, so "member" or null gives null.
     */
    @StringRes
    fun roleLabel(role: String?): Int? = when (role) {
        "MEMBER" -> R.string.sharing_role_member
        "VIEWER" -> R.string.sharing_role_viewer
        else -> null
    }

    /**
     * Same two roles as roleLabel but gives the effect text; keep both lists in step.
     */
    @StringRes
    fun roleEffect(role: String?): Int? = when (role) {
        "MEMBER" -> R.string.sharing_role_member_effect
        "VIEWER" -> R.string.sharing_role_viewer_effect
        else -> null
    }

    /** Only known `blocked_reason` values get copy; unknown → null. */
    @StringRes
    fun blockedReasonText(reason: String?): Int? = when (reason) {
        "invite_not_pending" -> R.string.sharing_blocked_invite_not_pending
        "invite_expired" -> R.string.sharing_blocked_invite_expired
        "invite_email_mismatch" -> R.string.sharing_blocked_invite_email_mismatch
        else -> null
    }
}
