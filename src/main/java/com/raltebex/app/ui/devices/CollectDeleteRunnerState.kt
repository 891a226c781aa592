/*
 * Turns each delete runner state into screen updates. A row failure is shown once as a message
 * with a reject haptic and then reported back to the runner. The latest playback state is then
 * rendered again either way.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.common.ActionHaptics
import kotlinx.coroutines.flow.FlowCollector

/** Reports row delete failures and re-renders the playback state. */
internal class CollectDeleteRunnerState(private val fragment: SdRecordingsFragment, private val binding: FragmentSdRecordingsBinding) : FlowCollector<SdClipDeleteRunner.State> {
    override suspend fun emit(value: SdClipDeleteRunner.State) {
        val rowFailure = value.rowFailure
        if (rowFailure != null) {
            ActionFeedback.show(binding.root, fragment.getString(SdClipDeleteFailureText.resId(rowFailure.failure)))
            ActionHaptics.reject(binding.root)
            fragment.deleteViewModel.runner.rowFailureShown()
        }
        // Reads the view model's current value because this collector receives delete state, not
        // playback state.
        fragment.render(binding, fragment.viewModel.state.value)
    }
}
