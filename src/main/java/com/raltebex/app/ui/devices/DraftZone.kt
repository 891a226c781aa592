package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.DetectionZonePoint

/**
 * One in-progress detection zone in the editor's local draft.
 *
 * An EMPTY [eventTypes] list means "applies to all event types".
 */
data class DraftZone(
    val zoneId: String,
    val enabled: Boolean,
    /** `"roi"` | `"privacy"`. */
    val type: String,
    val points: List<DetectionZonePoint>,
    val eventTypes: List<String>,
) {
    /**
     * Only the exact string "privacy" counts; "roi" and any other value are treated as non-privacy
     * zones.
     */
    val isPrivacy: Boolean get() = type == "privacy"
}
