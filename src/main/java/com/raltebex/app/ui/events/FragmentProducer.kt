/*
 * Returns the same fragment it was built with on every call.
 */
package com.raltebex.app.ui.events

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
