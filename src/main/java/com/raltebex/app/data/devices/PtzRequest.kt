/*
 * Moshi body for one PTZ command, with an optional speed and preset id.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class PtzRequest(
    val action: String,
    val speed: String? = null,
    @Json(name = "preset_id") val presetId: String? = null,
)
