/*
 * Re-renders the fragment's download destination on each stream selection emission; the emitted
 * value itself is not passed on.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.FlowCollector

internal class DestinationCollector(
    private val fragment: SdPlaybackPlayerFragment,
) : FlowCollector<SdClipStreamSelection> {
    override suspend fun emit(value: SdClipStreamSelection) {
        fragment.renderDownloadDestination()
    }
}
