/*
 * Moshi-mapped entry for one PTZ preset, where every field may be absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class PtzPreset(
    @Json(name = "preset_id") val presetId: String? = null,
    val name: String? = null,
    @Json(name = "sort_order") val sortOrder: Int? = null,
)
