package com.raltebex.app.ui.events

import com.raltebex.app.data.events.EventShareTarget

/**
 * A freshly-created, ready-to-send share link.
 */
data class CreatedShareLink(
    val target: EventShareTarget,
    val shareUrl: String,
    val expiresAt: String?,
) {
    // `shareUrl` is kept out of `toString()`.
    override fun toString(): String =
        "CreatedShareLink(target=$target, shareUrl=<redacted>, expiresAt=$expiresAt)"
}
