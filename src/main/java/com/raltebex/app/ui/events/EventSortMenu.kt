package com.raltebex.app.ui.events

import android.view.View
import android.widget.PopupMenu

import com.raltebex.app.R

/**
 * The Events tab sort menu: a [PopupMenu] with a newest-first and an
 * oldest-first entry. The mapping between menu items and directions is kept
 * in [directionFor] and [itemIdFor].
 */
object EventSortMenu {

    /**
     * Maps a clicked menu [itemId] to its sort direction, or null for an unknown
     * id.
     */
    fun directionFor(itemId: Int): EventSortDirection? = when (itemId) {
        // Keep this mapping the exact inverse of itemIdFor.
        R.id.menu_event_sort_newest -> EventSortDirection.DESC
        R.id.menu_event_sort_oldest -> EventSortDirection.ASC
        else -> null
    }

    /** The menu item id that represents [direction] (the inverse of [directionFor]). */
    fun itemIdFor(direction: EventSortDirection): Int = when (direction) {
        EventSortDirection.DESC -> R.id.menu_event_sort_newest
        EventSortDirection.ASC -> R.id.menu_event_sort_oldest
    }

    /**
     * Anchors the sort [PopupMenu] to [anchor], checks the item for [current],
     * and reports the chosen direction via [onSelect].
     */
    fun show(anchor: View, current: EventSortDirection, onSelect: (EventSortDirection) -> Unit) {
        val popup = PopupMenu(anchor.context, anchor)
        popup.inflate(R.menu.menu_event_sort)
        // Reflect the active ordering.
        popup.menu.findItem(itemIdFor(current)).isChecked = true
        popup.setOnMenuItemClickListener { item ->
            val direction = directionFor(item.itemId) ?: return@setOnMenuItemClickListener false
            onSelect(direction)
            true
        }
        popup.show()
    }
}
