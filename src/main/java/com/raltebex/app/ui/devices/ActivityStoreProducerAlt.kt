/*
 * Returns the ViewModelStore of the activity hosting the fragment; calling it before the fragment
 * is attached throws.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Same logic as [ActivityStoreProducer].
internal class ActivityStoreProducerAlt(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
