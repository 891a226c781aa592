/*
 * Decoded AOV policy in which every field may be null; idleFps is a Double, unlike the integer
 * activeFps, so it can hold fractional rates.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class AovPolicy(
    @Json(name = "idle_fps")
    val idleFps: Double? = null,
    @Json(name = "active_fps")
    val activeFps: Int? = null,
    @Json(name = "quality_profile")
    val qualityProfile: String? = null,
    @Json(name = "active_hold_seconds")
    val activeHoldSeconds: Int? = null
)
