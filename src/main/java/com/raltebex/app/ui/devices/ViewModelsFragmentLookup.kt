package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

/**
 * Captures a reference to the fragment that owns the ViewModel store.
 */
class ViewModelsFragmentLookup(
    private val fragment: Fragment,
) : () -> Fragment {
    /**
     * Hands back the constructor's fragment unchanged on each invocation.
     */
    override fun invoke(): Fragment = fragment
}
