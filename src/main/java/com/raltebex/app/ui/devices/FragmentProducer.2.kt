package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

internal class FragmentProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    /**
     * Always returns the same fragment instance it was given.
     */
    override fun invoke(): Fragment = fragment
}
