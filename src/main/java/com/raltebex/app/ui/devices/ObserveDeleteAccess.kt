/*
 * A suspending block run in a coroutine scope that collects the delete view model's access flow
 * and re-renders the screen on each access value.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import kotlinx.coroutines.CoroutineScope

/** Collects the delete access state. */
internal class ObserveDeleteAccess(
    private val fragment: SdRecordingsFragment,
    private val binding: FragmentSdRecordingsBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.deleteViewModel.access.collect(ObserveDeleteState(fragment, binding))
    }
}
