/*
 * Sends every emitted player UI state to the fragment's render method with the stored binding, so
 * rendering runs in the collecting coroutine.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdPlaybackPlayerBinding
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(
    private val fragment: SdPlaybackPlayerFragment,
    private val binding: FragmentSdPlaybackPlayerBinding,
) : FlowCollector<SdPlaybackPlayerUiState> {
    override suspend fun emit(value: SdPlaybackPlayerUiState) {
        fragment.render(binding, value)
    }
}
