/*
 * Gives each visible ListItemLayout child its index and the visible count for grouped styling, and
 * sets the gap above it; hidden items and other child types are skipped.
 */
package com.raltebex.app.ui.devices

import android.view.ViewGroup
import androidx.core.view.isVisible
import com.raltebex.app.R
import com.google.android.material.listitem.ListItemLayout

/** Updates grouped appearance and spacing of the visible settings list items. */
object SettingsList {
    /**
     * Visibility is read at call time, so call again after showing or hiding an item.
     */
    fun updatePositions(group: ViewGroup) {
        val items =
            (0 until group.childCount)
                .map(group::getChildAt)
                .filterIsInstance<ListItemLayout>()
                .filter { it.isVisible }
        val itemSpacing = group.resources.getDimensionPixelSize(R.dimen.settings_list_item_gap)
        items.forEachIndexed { index, item ->
            item.updateAppearance(index, items.size)
            val layoutParams = item.layoutParams as? ViewGroup.MarginLayoutParams ?: return@forEachIndexed
            // The first visible item has no gap above it.
            val requiredTopMargin = if (index == 0) 0 else itemSpacing
            // Layout params are reassigned only when the margin changes, since setting them
            // requests a new layout.
            if (layoutParams.topMargin != requiredTopMargin) {
                layoutParams.topMargin = requiredTopMargin
                item.layoutParams = layoutParams
            }
        }
    }

    fun updatePositions(vararg groups: ViewGroup) {
        groups.forEach(::updatePositions)
    }
}
