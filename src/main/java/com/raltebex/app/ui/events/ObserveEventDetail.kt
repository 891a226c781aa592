/*
 * Starts a refresh and a smart-search grant load on the event detail view model, then renders
 * every state it emits into the binding.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.databinding.FragmentEventDetailBinding
import com.raltebex.app.ui.devices.DeviceThumbnailLoader

internal suspend fun observeEventDetail(fragment: EventDetailFragment, binding: FragmentEventDetailBinding, thumbnailLoader: DeviceThumbnailLoader) {
        fragment.viewModel.refresh()
        fragment.viewModel.loadAccountSmartSearchGrant()
        // For each state, render runs before holdFullscreenAfterRender; this call suspends for as
        // long as the collection lasts.
        fragment.viewModel.state.collect { state ->
            fragment.render(binding, thumbnailLoader, state)
            fragment.holdFullscreenAfterRender()
        }
    }
