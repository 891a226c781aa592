/*
 * Request body with one required arming mode string, serialized under the arming_mode key.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class ArmingModeRequest(
    @Json(name = "arming_mode")
    val armingMode: String
)
