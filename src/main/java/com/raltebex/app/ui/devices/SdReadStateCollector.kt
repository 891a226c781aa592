package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Collects the SD read marks and the starred keys in parallel; each update re-renders.
internal fun CoroutineScope.collectSdReadState(
    fragment: SdRecordingsFragment,
    b: FragmentSdRecordingsBinding,
) {
    // Two separate coroutines keep a silent or slow flow from holding back the other's updates.
    launch {
        fragment.marks.sdReadMarks(fragment.viewModel.deviceId).collect {
            fragment.sdReadMarks = it
            // Re-renders with the latest state value rather than waiting for a new state.
            fragment.render(b, fragment.viewModel.state.value)
        }
    }
    launch {
        fragment.marks.stars().collect {
            fragment.starKeys = it
            fragment.render(b, fragment.viewModel.state.value)
        }
    }
}
