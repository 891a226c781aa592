/*
 * Loads delete access, then watches access in a sibling coroutine while collecting delete runner
 * state in the caller's coroutine. However collection ends, pending deletes stop after the current
 * one.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads delete access and observes delete state; stops pending deletes when collection ends. */
internal class ObserveDeleteFlows(
    private val fragment: SdRecordingsFragment,
    private val binding: FragmentSdRecordingsBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.deleteViewModel.loadAccess()
        try {
            // Launched so that access and runner state are collected at the same time.
            scope.launch(block = ObserveDeleteAccess(fragment, binding))
            fragment.deleteViewModel.state.collect(CollectDeleteRunnerState(fragment, binding))
        } finally {
            fragment.deleteViewModel.stopAfterCurrent()
        }
    }
}
