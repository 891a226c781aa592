package com.raltebex.app.ui.sharing

/**
 * Holds a share-invite link until it is picked up. Only a valid share-invite link is remembered;
 * anything else is ignored.
 */
class PendingInviteLink {

    /**
     * Volatile so a link remembered on one thread is seen by take() on another.
     */
    @Volatile
    private var link: String? = null

    /** Remember [candidate] for later pickup if it is a share-invite link (no-op otherwise). */
    @Synchronized
    fun remember(candidate: String?) {
        // A null or non-invite candidate leaves any already parked link in place.
        if (candidate != null && ShareInviteLink.tokenFromLink(candidate) != null) {
            link = candidate
        }
    }

    /** Return the parked link (if any) and clear it, so it is consumed exactly once. */
    @Synchronized
    fun take(): String? {
        val value = link
        link = null
        return value
    }
}
