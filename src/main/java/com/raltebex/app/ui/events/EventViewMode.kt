package com.raltebex.app.ui.events

import com.raltebex.app.R

/**
 * Events screen view mode: a chronological timeline or the flat list.
 */
enum class EventViewMode(val labelRes: Int) {
    /**
     * Declaration order is the left-to-right tab order in EventViewModeSwitcher.
     */
    TIMELINE(R.string.events_view_timeline),
    LIST(R.string.events_view_list),
}
