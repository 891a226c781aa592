package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import kotlinx.coroutines.flow.FlowCollector

/** Renders every playback state emitted by the view model. */
internal class CollectPlaybackState(private val fragment: SdRecordingsFragment, private val binding: FragmentSdRecordingsBinding) : FlowCollector<SdPlaybackUiState> {
    /**
     * Renders every emitted state in full, using the binding captured at construction.
     */
    override suspend fun emit(value: SdPlaybackUiState) {
        fragment.render(binding, value)
    }
}
