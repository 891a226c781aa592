package com.raltebex.app.ui.sharing

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.sharing.ResolveInviteResponse
import com.raltebex.app.data.sharing.ResolvedInvite

/**
 * UI state for redeeming an incoming invite, either typed in by hand or opened from a link.
 * Once the invite is [accepted] or [declined] the state is [completed] and neither the entry
 * form nor the preview is shown.
 */
data class InviteRedeemUiState(
    val linkText: String = "",
    val resolving: Boolean = false,
    val acting: Boolean = false,
    val resolved: ResolveInviteResponse? = null,
    /** The last failure, kept separate from [linkText]. */
    val failure: DevicesResult<*>? = null,
    /** Name of the device the accepted invite refers to. */
    val acceptedDeviceName: String? = null,
    val declined: Boolean = false,
    /** Whether the invite came in through a link; the entry form is then hidden while a preview is up. */
    val openedFromLink: Boolean = false,
    val accepted: Boolean = false,
    val acceptedHandoffPending: Boolean = false,
) {
    val completed: Boolean get() = accepted || declined

    /**
     * A typed-in invite keeps the entry form next to its preview. A link-opened invite hides the
     * form once it has resolved.
     */
    val showsLinkEntry: Boolean get() = !completed && (!openedFromLink || resolved == null)
    val showsLookup: Boolean get() = !completed && resolved == null

    /**
     * While not completed, exactly one of lookup and preview shows. Once completed, neither does.
     */
    val showsPreview: Boolean get() = !completed && resolved != null

    /**
     * False while nothing is resolved, since null is not true.
     */
    val canAccept: Boolean get() = resolved?.canAccept == true

    val invite: ResolvedInvite? get() = resolved?.invite
}
