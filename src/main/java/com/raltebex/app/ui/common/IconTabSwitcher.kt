package com.raltebex.app.ui.common

import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.databinding.ItemIconTabBinding
import android.widget.LinearLayout

/**
 * Renders a compact symbol-only tab strip. The labels remain
 * accessible names because the controls are pure pictograms.
 */
object IconTabSwitcher {
    data class Tab(
        @DrawableRes val iconRes: Int,
        @StringRes val labelRes: Int,
    )

    /**
     * @param compactIconSizePx when non-null, renders the glyph in this compact square
     *   centered inside the tab and retains full-surface touch bounds
     * @param onSelect invoked only when the control is not already selected
     */
    fun bind(
        container: LinearLayout,
        tabs: List<Tab>,
        selectedIndex: Int,
        compactIconSizePx: Int? = null,
        onSelect: (Int) -> Unit,
    ) {
        val inflater = LayoutInflater.from(container.context)
        /**
         * Each call rebuilds the whole strip, so call bind again after the selection changes.
         */
        container.removeAllViews()
        tabs.forEachIndexed { index, tab ->
            val binding = ItemIconTabBinding.inflate(inflater, container, false)
            val selected = index == selectedIndex
            binding.iconTab.setImageResource(tab.iconRes)
            binding.iconTab.contentDescription = container.context.getString(tab.labelRes)
            binding.iconTab.isSelected = selected
            if (compactIconSizePx != null) {
                val inset = compactIconSizePx.also {
                    val layout = binding.iconTab.layoutParams
                    // Width and height must be concrete pixel sizes. MATCH_PARENT and WRAP_CONTENT
                    // are negative, which empties the range and fails this check.
                    require(it in 1..minOf(layout.width, layout.height)) {
                        "compact icon must fit the icon-tab touch target"
                    }
                }
                val horizontalSpace = binding.iconTab.layoutParams.width - inset
                val verticalSpace = binding.iconTab.layoutParams.height - inset
                binding.iconTab.setBackgroundResource(R.drawable.bg_icon_tab_compact)
                // Any odd leftover pixel goes to the end and bottom padding. Example: 48px width
                // with a 25px icon leaves 23, split as 11 start and 12 end.
                binding.iconTab.setPadding(
                    horizontalSpace / 2,
                    verticalSpace / 2,
                    horizontalSpace - horizontalSpace / 2,
                    verticalSpace - verticalSpace / 2,
                )
            }
            binding.iconTab.setOnClickListener {
                // selected is captured at bind time, so taps on the current tab are ignored until
                // the next bind.
                if (!selected) onSelect(index)
            }
            container.addView(binding.root)
        }
    }
}
