/*
 * Pipes share-link states from the view model into a ShareLinkRenderCollector, suspending the
 * calling coroutine until collection ends or is cancelled.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.databinding.FragmentEventListBinding

/** Renders share-link state changes. */
internal suspend fun EventListFragment.collectShareLinkState(binding: FragmentEventListBinding) {
    shareLinkViewModel.state.collect(ShareLinkRenderCollector(this, binding))
}
