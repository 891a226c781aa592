/*
 * Rebuilds a row of text tabs, one per EventViewMode, highlighting the selected mode and reporting
 * taps on other modes. Each tab keeps the `selected` from its bind call, so a change only shows
 * after bind runs again.
 */
package com.raltebex.app.ui.events

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.raltebex.app.databinding.ItemTextTabBinding

/**
 * Text Timeline | List switcher built from inflated [ItemTextTabBinding] tabs.
 */
object EventViewModeSwitcher {
    fun bind(container: LinearLayout, selected: EventViewMode, onSelect: (EventViewMode) -> Unit) {
        // Clearing first keeps repeated binds from stacking duplicate tabs.
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        for (mode in EventViewMode.entries) {
            val item = ItemTextTabBinding.inflate(inflater, container, false)
            item.tabLabel.setText(mode.labelRes)
            item.root.isSelected = mode == selected
            // INVISIBLE rather than GONE keeps the underline's space, so tabs don't shift.
            item.tabUnderline.visibility = if (mode == selected) View.VISIBLE else View.INVISIBLE
            item.root.setOnClickListener {
                // Tapping the current mode does nothing.
                if (mode != selected) {
                    onSelect(mode)
                }
            }
            container.addView(item.root)
        }
    }
}
