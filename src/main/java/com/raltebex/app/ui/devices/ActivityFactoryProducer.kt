/*
 * Supplies the host activity's default ViewModel factory, looked up on each call rather than at
 * construction.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
