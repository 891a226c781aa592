/*
 * Builds the layout tab switcher by turning each layout entry into an icon tab and mapping tab
 * indices back to layouts for the callback.
 */
package com.raltebex.app.ui.devices

import android.widget.LinearLayout
import com.raltebex.app.ui.common.IconTabSwitcher

object DeviceListLayoutSwitcher {
    fun bind(
        container: LinearLayout,
        selected: DeviceListLayout,
        onSelect: (DeviceListLayout) -> Unit,
    ) {
        val layouts = DeviceListLayout.entries
        IconTabSwitcher.bind(
            container = container,
            tabs = layouts.map { layout ->
                IconTabSwitcher.Tab(iconRes = layout.iconRes, labelRes = layout.labelRes)
            },
            selectedIndex = layouts.indexOf(selected),
            onSelect = { index -> onSelect(layouts[index]) },
        )
    }
}
