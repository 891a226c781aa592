/*
 * Collects the share-link view model's state and passes each emitted value to the fragment's
 * share-link renderer.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.databinding.FragmentEventDetailBinding

internal suspend fun observeShareLink(fragment: EventDetailFragment, binding: FragmentEventDetailBinding) {
        fragment.shareLinkViewModel.state.collect { st ->
            fragment.renderShareLink(binding, st)
        }
    }
