/*
 * Moshi model for the account-wide smart search reply, which also lists the searched device ids.
 */
package com.raltebex.app.data.ai

import com.squareup.moshi.Json

data class AccountSmartSearchResponse(
    override val query: String? = null,
    @Json(name = "searched_device_ids")
    val searchedDeviceIds: List<String>? = null,
    override val items: List<SmartSearchItem> = emptyList(),
) : SmartSearchPage
