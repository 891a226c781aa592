package com.raltebex.app.ui.devices

/**
 * Suspends until the flow completes or the calling coroutine is cancelled.
 */
internal suspend fun DeviceListFragment.watchOpenLiveView() {
    // Open LiveView from each emitted launch snapshot.
    liveEntryViewModel.openLiveView.collect { snapshot -> openLiveView(snapshot) }
}
