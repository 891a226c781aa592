/*
 * Returns the fragment captured at construction, unchanged, on every call.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment

internal class DeviceSettingsViewModelsFragmentProvider11(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
