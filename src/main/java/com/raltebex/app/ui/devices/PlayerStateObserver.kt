/*
 * Connects the fragment's player ViewModel state flow to a PlayerStateCollector.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdPlaybackPlayerBinding

internal class PlayerStateObserver(
    private val fragment: SdPlaybackPlayerFragment,
    private val binding: FragmentSdPlaybackPlayerBinding,
) {
    /**
     * The caller stays suspended here until the flow completes or the collection is cancelled.
     */
    suspend fun observe() {
        fragment.viewModel.state.collect(PlayerStateCollector(fragment, binding))
    }
}
