package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

/**
 * Captures a reference to the fragment that owns the ViewModel store.
 */
class ViewModelsFragmentSupplier(
    private val fragment: Fragment,
) : () -> Fragment {
    /**
     * Returns the captured fragment on every call; it is never replaced.
     */
    override fun invoke(): Fragment = fragment
}
