/*
 * Account deletion request body, where confirm defaults to true.
 */
package com.raltebex.app.data.auth

data class AccountDeletionRequest(
    val confirm: Boolean = true,
)
