/*
 * Body asking for a magic link to be sent to email.
 */
package com.raltebex.app.data.auth

data class MagicLinkRequest(
    val email: String,
)
