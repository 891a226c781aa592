/*
 * Forwards each emitted share-link state to the fragment's renderShareLink, always with the
 * binding fixed at construction; collectShareLinkState drives it.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.databinding.FragmentEventListBinding
import kotlinx.coroutines.flow.FlowCollector

internal class ShareLinkRenderCollector(
    private val fragment: EventListFragment,
    private val binding: FragmentEventListBinding,
) : FlowCollector<EventShareLinkUiState> {
    override suspend fun emit(value: EventShareLinkUiState) {
        fragment.renderShareLink(binding, value)
    }
}
