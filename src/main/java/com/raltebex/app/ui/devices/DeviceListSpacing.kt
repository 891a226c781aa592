/*
 * Adds spacing around device list items using the layout returned by the provider at each offset
 * pass, so a layout change shows on the next layout. Every item gets the gap below it, and
 * multi-column grids also get horizontal insets.
 */
package com.raltebex.app.ui.devices

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class DeviceListSpacing(
    private val layoutProvider: () -> DeviceListLayout,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val layout = layoutProvider()
        val density = parent.resources.displayMetrics.density
        // Converts dp to pixels, e.g. CARD at density 2 gives 12 px.
        val gapPx = (layout.gapDp * density).roundToInt()
        outRect.bottom = gapPx

        val spanCount = layout.spanCount
        if (spanCount <= 1) {
            return
        }

        // Split the gap between neighbouring columns so every cell keeps the same width.
        val position = parent.getChildAdapterPosition(view)
        // Items without an adapter position, such as ones being removed, are treated as column 0.
        val column = if (position == RecyclerView.NO_POSITION) 0 else position % spanCount
        // With 12 px and two spans, column 0 gets left 0 and right 6, and column 1 gets left 6 and
        // right 0.
        outRect.left = gapPx * column / spanCount
        outRect.right = gapPx * (spanCount - 1 - column) / spanCount
    }
}
