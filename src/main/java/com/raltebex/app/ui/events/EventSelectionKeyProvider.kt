/*
 * Maps selection positions to String keys and back by passing both directions to the adapter;
 * SCOPE_MAPPED lets the selection library query any position, not only those on screen.
 */
package com.raltebex.app.ui.events

import androidx.recyclerview.selection.ItemKeyProvider

class EventSelectionKeyProvider(
    private val adapter: EventListAdapter,
) : ItemKeyProvider<String>(SCOPE_MAPPED) {
    override fun getKey(position: Int): String? = adapter.selectionKeyAt(position)

    override fun getPosition(key: String): Int = adapter.positionOfSelectionKey(key)
}
