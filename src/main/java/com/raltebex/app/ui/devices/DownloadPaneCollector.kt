/*
 * Forwards each download UI state emission, with the pane held since construction, to the
 * fragment's renderDownloadPane.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadPaneCollector(
    private val fragment: SdPlaybackPlayerFragment,
    private val pane: SdClipDownloadPaneView,
) : FlowCollector<SdClipDownloadUiState> {
    override suspend fun emit(value: SdClipDownloadUiState) {
        fragment.renderDownloadPane(pane, value)
    }
}
