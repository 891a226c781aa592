/*
 * Each delete access emission, null included, triggers a render of the latest playback state; the
 * emitted value itself is not passed along.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import kotlinx.coroutines.flow.FlowCollector

/** Re-renders the current playback state whenever delete access changes. */
internal class ObserveDeleteState(private val fragment: SdRecordingsFragment, private val binding: FragmentSdRecordingsBinding) : FlowCollector<SdClipDeleteViewModel.Access?> {
    override suspend fun emit(value: SdClipDeleteViewModel.Access?) {
        fragment.render(binding, fragment.viewModel.state.value)
    }
}
