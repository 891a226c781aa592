package com.raltebex.app.ui.devices

import androidx.recyclerview.widget.RecyclerView

/** Orders day view holders by their adapter position. */
internal class DayViewPositionComparator : Comparator<RecyclerView.ViewHolder> {
    /**
     * Sorts by ascending adapter position, and holders with no position (-1) come first.
     */
    override fun compare(a: RecyclerView.ViewHolder, b: RecyclerView.ViewHolder): Int = compareValues(a.bindingAdapterPosition, b.bindingAdapterPosition)
}
