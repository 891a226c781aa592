/*
 * Returns the hosting activity's default view-model factory on each call; requireActivity throws
 * when the fragment has no activity.
 */
package com.raltebex.app.ui.events

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
