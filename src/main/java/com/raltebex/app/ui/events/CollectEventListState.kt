package com.raltebex.app.ui.events

import com.raltebex.app.databinding.FragmentEventListBinding

/** Renders the list state after loading event-name choices and refreshing. */
internal suspend fun EventListFragment.collectEventListState(
    binding: FragmentEventListBinding,
    adapter: EventListAdapter,
) {
    viewModel.loadNameFilterSources()
    viewModel.refresh()
    // Loading and refresh start before collecting, since collect suspends until the flow
    // completes.
    viewModel.state.collect(EventListRenderCollector(this, binding, adapter))
}
