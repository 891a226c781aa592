/*
 * Returns a view model factory on demand; reading the lazy owner here resolves it on the first
 * call only.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/** View model factory: the owner's default factory, else the fragment's. */
class SdRecordingsFragmentViewModelFactory5(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    /**
     * Owners without a default factory make the safe cast null, so the fragment's own default
     * factory is used.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
