package com.raltebex.app.ui.events

import com.raltebex.app.data.events.AppEvent

/**
 * Selection key for an event: `len(deviceId) + ":" + deviceId + eventId`.
 *
 * The length prefix keeps the composite collision-free under a single opaque key — a plain
 * `"$deviceId$eventId"` concatenation has ambiguous boundaries (("a","bc") and ("ab","c") give the
 * same string), so two different events could share a key. `null` when either id is missing or empty.
 */
internal fun selectionKeyOf(event: AppEvent): String? {
    val device = event.deviceId?.takeIf { it.isNotEmpty() } ?: return null
    val eventId = event.eventId?.takeIf { it.isNotEmpty() } ?: return null
    // Example: ("ab","c") gives "2:abc" while ("a","bc") gives "1:abc", so the two keys differ.
    return "${device.length}:$device$eventId"
}
