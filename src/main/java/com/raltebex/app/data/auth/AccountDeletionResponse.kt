/*
 * Account deletion reply; Moshi maps review_state and contact_email, and every field may be null.
 */
package com.raltebex.app.data.auth

import com.squareup.moshi.Json

data class AccountDeletionResponse(
    val status: String? = null,
    @Json(name = "review_state") val reviewState: String? = null,
    val message: String? = null,
    @Json(name = "contact_email") val contactEmail: String? = null,
)
