/*
 * Body for patching the account profile; it carries only the new name.
 */
package com.raltebex.app.data.auth

data class AccountProfilePatchRequest(
    val name: String,
)
