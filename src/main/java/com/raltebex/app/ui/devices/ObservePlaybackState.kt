package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** Starts or resumes loading, then renders the playback state. */
internal class ObservePlaybackState(
    private val startedInThisView: Ref.BooleanRef,
    private val fragment: SdRecordingsFragment,
    private val binding: FragmentSdRecordingsBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This is read before it is set, so only the first run in this view sees false.
        val started = startedInThisView.element
        startedInThisView.element = true
        if (fragment.viewModel.state.value.month != null && fragment.section == SdRecordingsSection.CLIP_LIST) {
            // A month is already loaded: refresh on later starts, re-enter on the first one in this view.
            val model = fragment.viewModel
            if (started) model.refresh() else model.reenter()
        } else {
            fragment.viewModel.start()
        }
        // Collection starts only after start, refresh or reenter has been requested.
        fragment.viewModel.state.collect(CollectPlaybackState(fragment, binding))
    }
}
