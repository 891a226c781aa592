package com.raltebex.app.ui.events

import com.raltebex.app.R

/**
 * Direction for the Events tab sort menu. [wire] is the `asc`/`desc` token
 * that is persisted; [titleRes] is the menu title.
 */
enum class EventSortDirection(val wire: String, val titleRes: Int) {
    /**
     * These tokens are stored. Renaming one makes saved values unreadable, and fromWire then falls
     * back to DEFAULT.
     */
    DESC("desc", R.string.events_sort_newest_first),
    ASC("asc", R.string.events_sort_oldest_first),
    ;

    companion object {
        /** The default ordering — newest first. */
        val DEFAULT: EventSortDirection = DESC

        /**
         * Parses a persisted `asc`/`desc` value, defaulting to [DEFAULT] for an
         * absent or unknown token.
         */
        fun fromWire(value: String?): EventSortDirection = entries.firstOrNull { it.wire == value } ?: DEFAULT
    }
}
