/*
 * Moshi model of a device's offline reason; every field may be absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class OfflineReason(
    val code: String? = null,
    val message: String? = null,
    @param:Json(name = "updated_at") val updatedAt: String? = null,
)
