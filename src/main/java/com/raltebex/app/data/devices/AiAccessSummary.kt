/*
 * AI access state; each field defaults to null when its JSON key is absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class AiAccessSummary(
    val status: String? = null,
    val capabilities: AiCapabilities? = null,
    @Json(name = "expires_at")
    val expiresAt: String? = null,
    val source: String? = null
)
