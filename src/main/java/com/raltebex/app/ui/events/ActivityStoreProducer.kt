/*
 * Hands out the hosting activity's view-model store, so view models kept there are scoped to the
 * activity, not the fragment.
 */
package com.raltebex.app.ui.events

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
