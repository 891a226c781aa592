package com.raltebex.app.data.pairing

import com.squareup.moshi.Json

/**
 * Response body for the bind-code endpoint.
 *
 * All fields nullable — [BindCodeOutcome.from] treats a null or empty
 * bind_code as [BindCodeOutcome.AlreadyActive].
 */
data class BindCodeResponse(
    @Json(name = "bind_code") val bindCode: String? = null,
    @Json(name = "expires_at") val expiresAt: String? = null,
    @Json(name = "binding_status") val bindingStatus: String? = null,
)
