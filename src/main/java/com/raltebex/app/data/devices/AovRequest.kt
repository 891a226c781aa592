/*
 * Uses the same four JSON keys as AovPolicy, but every value is required and non-null, so each
 * request carries a complete policy.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class AovRequest(
    @Json(name = "idle_fps")
    val idleFps: Double,
    @Json(name = "active_fps")
    val activeFps: Int,
    @Json(name = "quality_profile")
    val qualityProfile: String,
    @Json(name = "active_hold_seconds")
    val activeHoldSeconds: Int
)
