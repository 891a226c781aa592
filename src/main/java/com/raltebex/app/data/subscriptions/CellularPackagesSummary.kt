/*
 * Summary block of the packages reply; a missing activation flag decodes as null rather than
 * false.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CellularPackagesSummary(
    @Json(name = "has_pending_activation") val hasPendingActivation: Boolean? = null,
    val notice: String? = null,
)
