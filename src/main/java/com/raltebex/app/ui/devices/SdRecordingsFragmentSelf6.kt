package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

/** Supplies the fragment itself as the owner. */
class SdRecordingsFragmentSelf6(
    private val fragment: Fragment,
) : () -> Fragment {
    /**
     * Returns the same fragment instance on every call, never a new object.
     */
    override fun invoke(): Fragment = fragment
}
