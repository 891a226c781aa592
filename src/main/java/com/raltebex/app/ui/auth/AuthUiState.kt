/*
 * Holds auth UI state as one immutable value; with all defaults, nothing is submitting, no error
 * or magic-link field is set, and signedIn is false.
 */
package com.raltebex.app.ui.auth

import com.raltebex.app.data.auth.AuthResult

data class AuthUiState(
    val submitting: Boolean = false,
    val validationErrorRes: Int? = null,
    val validationErrorArg: String? = null,
    val apiFailure: AuthResult.ApiFailure? = null,
    val transportFailure: String? = null,
    val oauthFailure: String? = null,
    val magicLinkSentToEmail: String? = null,
    val magicLinkDelivery: String? = null,
    val signedIn: Boolean = false,
)
