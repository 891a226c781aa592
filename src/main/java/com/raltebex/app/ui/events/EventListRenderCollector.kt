/*
 * Turns each emitted event-list state into a render pass on the fragment, followed by a call to
 * holdHostedPlayerFullscreenAfterRender.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.databinding.FragmentEventListBinding
import kotlinx.coroutines.flow.FlowCollector

internal class EventListRenderCollector(
    private val fragment: EventListFragment,
    private val binding: FragmentEventListBinding,
    private val adapter: EventListAdapter,
) : FlowCollector<EventListUiState> {
    override suspend fun emit(value: EventListUiState) {
        fragment.render(binding, adapter, value)
        // Runs once per emitted state, only after render has returned.
        fragment.holdHostedPlayerFullscreenAfterRender()
    }
}
