/*
 * Always returns the fragment it was built with.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
