/*
 * Function object that hands back the fragment it was constructed with, unchanged, on each call.
 */
package com.raltebex.app.ui.events

import androidx.fragment.app.Fragment

private class ViewModelFragmentSupplier(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
