/*
 * Returns the same fragment instance it was given on every call.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

// Same logic as [FragmentOwnerProducer].
internal class FragmentOwnerProducerAlt(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
