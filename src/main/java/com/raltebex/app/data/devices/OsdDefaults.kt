/*
 * Holds on-screen overlay settings that Moshi reads from snake_case JSON, where any of the six
 * values may be missing, and turns them into an OsdRequest only when all six are present.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so a JSON object that lacks a key still parses. The request getter
 * returns early at the first null.
 */
data class OsdDefaults(
    @Json(name = "time_enabled") val timeEnabled: Boolean? = null,
    @Json(name = "time_position") val timePosition: String? = null,
    @Json(name = "name_enabled") val nameEnabled: Boolean? = null,
    @Json(name = "name_position") val namePosition: String? = null,
    @Json(name = "logo_enabled") val logoEnabled: Boolean? = null,
    @Json(name = "logo_position") val logoPosition: String? = null,
) {
    /**
     * Conversion into a fully-populated [OsdRequest]. Returns null if any field is missing.
     */
    val request: OsdRequest?
        get() = OsdRequest(
            timeEnabled = timeEnabled ?: return null,
            timePosition = timePosition ?: return null,
            nameEnabled = nameEnabled ?: return null,
            namePosition = namePosition ?: return null,
            logoEnabled = logoEnabled ?: return null,
            logoPosition = logoPosition ?: return null,
        )
}
