/*
 * A suspending block run in a coroutine scope that collects the download controller's state and
 * hands each value to CollectDownloadState for rows and feedback.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import kotlinx.coroutines.CoroutineScope

/** Collects the download controller state. */
internal class ObserveDownloadState(
    private val fragment: SdRecordingsFragment,
    private val binding: FragmentSdRecordingsBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.downloadController.state.collect(CollectDownloadState(fragment, binding))
    }
}
