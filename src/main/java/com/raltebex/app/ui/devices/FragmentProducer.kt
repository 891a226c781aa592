/*
 * Returns the same captured fragment on every call, unchanged.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

class FragmentProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
