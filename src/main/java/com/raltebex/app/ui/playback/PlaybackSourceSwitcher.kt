/*
 * Builds one icon tab per playback source and binds them to a container through IconTabSwitcher,
 * converting between enum entries and tab indices.
 */
package com.raltebex.app.ui.playback

import android.widget.LinearLayout
import com.raltebex.app.ui.common.IconTabSwitcher

object PlaybackSourceSwitcher {

    fun bind(
        container: LinearLayout,
        selected: PlaybackSource,
        compactIconSizePx: Int? = null,
        onSelect: (PlaybackSource) -> Unit
    ) {
        val sources = PlaybackSource.entries
        val tabs = sources.map { IconTabSwitcher.Tab(it.iconRes, it.labelRes) }
        // Tabs are built in `entries` order, so `indexOf` picks the initial tab and the callback's
        // index maps back to the same source.
        IconTabSwitcher.bind(container, tabs, sources.indexOf(selected), compactIconSizePx) { index ->
            onSelect(sources[index])
        }
    }
}
