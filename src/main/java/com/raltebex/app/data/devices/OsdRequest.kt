package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Aggregate OSD state for all three overlays (all 6 fields required). Changing a single overlay
 * means composing a fresh request.
 */
data class OsdRequest(
    @Json(name = "time_enabled") val timeEnabled: Boolean,
    @Json(name = "time_position") val timePosition: String,
    @Json(name = "name_enabled") val nameEnabled: Boolean,
    @Json(name = "name_position") val namePosition: String,
    @Json(name = "logo_enabled") val logoEnabled: Boolean,
    @Json(name = "logo_position") val logoPosition: String,
) {
    /**
     * OFF has no stored flag, so it always reports disabled.
     */
    fun enabled(content: OsdContent): Boolean = when (content) {
        OsdContent.TIME -> timeEnabled
        OsdContent.NAME -> nameEnabled
        OsdContent.LOGO -> logoEnabled
        OsdContent.OFF -> false
    }

    /**
     * Null only for OFF; every stored overlay has a position.
     */
    fun position(content: OsdContent): String? = when (content) {
        OsdContent.TIME -> timePosition
        OsdContent.NAME -> namePosition
        OsdContent.LOGO -> logoPosition
        OsdContent.OFF -> null
    }

    /** New request with one overlay's enabled/position replaced, everything else untouched. */
    fun set(content: OsdContent, enabled: Boolean, position: String? = null): OsdRequest = when (content) {
        // A null position keeps the current one, so toggling enabled alone never moves the
        // overlay.
        OsdContent.TIME -> copy(timeEnabled = enabled, timePosition = position ?: timePosition)
        OsdContent.NAME -> copy(nameEnabled = enabled, namePosition = position ?: namePosition)
        OsdContent.LOGO -> copy(logoEnabled = enabled, logoPosition = position ?: logoPosition)
        // OFF has no fields, so the request comes back unchanged whatever enabled says.
        OsdContent.OFF -> this
    }
}
