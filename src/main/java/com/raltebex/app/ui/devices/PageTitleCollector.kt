/*
 * Passes each page title emission, including null, to the fragment's renderPageTitle along with
 * the view binding held since construction.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdPlaybackPlayerBinding
import kotlinx.coroutines.flow.FlowCollector

internal class PageTitleCollector(
    private val fragment: SdPlaybackPlayerFragment,
    private val binding: FragmentSdPlaybackPlayerBinding,
) : FlowCollector<SdPlayerPageTitle?> {
    override suspend fun emit(value: SdPlayerPageTitle?) {
        fragment.renderPageTitle(binding, value)
    }
}
