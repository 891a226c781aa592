/*
 * Two AI feature flags mapped from snake_case keys; null when the key is absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class AiCapabilities(
    @Json(name = "ai_summary")
    val aiSummary: Boolean? = null,
    @Json(name = "smart_search")
    val smartSearch: Boolean? = null
)
