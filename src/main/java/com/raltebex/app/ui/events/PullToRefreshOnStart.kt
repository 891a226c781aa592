package com.raltebex.app.ui.events

/** Loads event-name filter sources, then pulls to refresh. */
internal suspend fun EventListFragment.pullToRefreshOnStart() {
    // The refresh is started only after the filter sources are requested, never before.
    viewModel.loadNameFilterSources()
    viewModel.pullToRefresh()
}
