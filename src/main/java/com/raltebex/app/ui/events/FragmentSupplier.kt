/*
 * Function object that returns the fragment it was built with on every call.
 */
package com.raltebex.app.ui.events

import androidx.fragment.app.Fragment

private class FragmentSupplier(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
