/*
 * Moshi-mapped smart search page, reading deviceId from "device_id"; query may be null and items
 * defaults to empty.
 */
package com.raltebex.app.data.ai

import com.squareup.moshi.Json

data class SmartSearchResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    override val query: String? = null,
    override val items: List<SmartSearchItem> = emptyList(),
) : SmartSearchPage
