/*
 * Returns the host activity's default ViewModel factory each time it is invoked; the fragment must
 * be attached then.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducerAlt(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
