package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Supplies the hosting activity's ViewModelStore for an activity-scoped view model.
class ActivityStoreProducer1(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    /**
     * requireActivity throws if the fragment is not attached, so call this only after attachment.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
