package com.raltebex.app.data.auth

/** delivery tells how the link was sent; null when the body leaves it out. */
data class MagicLinkResponse(
    val delivery: String? = null,
)
