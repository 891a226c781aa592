package com.raltebex.app.ui.notifications

import com.raltebex.app.data.notifications.QuietHoursWindow
import java.util.Locale

/** Pure start/end time parsing for the quiet-hours window editor. */
object QuietHoursTime {

    /** [value] → minutes-from-midnight, or null when it is not a valid `"HH:MM"`. */
    fun minutes(value: String): Int? {
        val parts = value.split(":")
        // "9:00", "09:00:00" and "0900" are all rejected.
        if (parts.size != 2 || parts[0].length != 2 || parts[1].length != 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        if (h !in 0..23 || m !in 0..59) return null
        return h * 60 + m
    }

    /** Minutes-from-midnight (wrapped into a single day) → `HH:MM`. */
    fun wire(minutes: Int): String {
        // Kotlin's % keeps the dividend's sign, so a second modulo is needed: -30 → 1410 →
        // "23:30", and 1500 → 60 → "01:00".
        val normalizedMinutes = ((minutes % (24 * 60)) + (24 * 60)) % (24 * 60)
        return String.format(
            Locale.ROOT,
            "%02d:%02d",
            normalizedMinutes / 60,
            normalizedMinutes % 60,
        )
    }

    /**
     * Overnight signal: start >= end. False when either time is not a valid `"HH:MM"`.
     */
    fun isOvernight(window: QuietHoursWindow): Boolean {
        val startMinutes = minutes(window.start) ?: return false
        val endMinutes = minutes(window.end) ?: return false
        // Equal times count as overnight, and so does 22:00 to 07:00, since 1320 >= 420.
        return startMinutes >= endMinutes
    }
}
