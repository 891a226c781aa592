/*
 * Starts three concurrent collections of the fragment's download ViewModel flows in one scope.
 * They route pane state, stream selection and page title to collectors that call back into the
 * fragment's render methods.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdPlaybackPlayerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DownloadBindingLauncher(
    private val fragment: SdPlaybackPlayerFragment,
    private val pane: SdClipDownloadPaneView,
    private val binding: FragmentSdPlaybackPlayerBinding,
) {
    fun launchAll(scope: CoroutineScope) {
        // Each collect gets its own launch because collect suspends until its flow completes, so
        // in one coroutine the later flows would wait.
        scope.launch {
            fragment.downloadViewModel.state.collect(DownloadPaneCollector(fragment, pane))
        }
        scope.launch {
            fragment.downloadViewModel.streamSelection.collect(DestinationCollector(fragment))
        }
        scope.launch {
            fragment.downloadViewModel.pageTitle.collect(PageTitleCollector(fragment, binding))
        }
    }
}
