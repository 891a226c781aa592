/*
 * Maps a touch point to the selection details of the event row under it, so the selection tracker
 * can tell which event a gesture targets.
 */
package com.raltebex.app.ui.events

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

/** Resolves the event under a touch for RecyclerView selection tracking. */
internal class EventDetailsLookup(
    private val recyclerView: RecyclerView,
    private val adapter: EventListAdapter,
) : ItemDetailsLookup<String>() {
    override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
        val itemView = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
        val holder =
            recyclerView.getChildViewHolder(itemView) as? EventListAdapter.EventViewHolder ?: return null
        // A null key from the adapter for this position means there is no selectable item here.
        val key = adapter.selectionKeyAt(holder.bindingAdapterPosition) ?: return null
        return holder.selectionDetails(key, recyclerView)
    }
}
