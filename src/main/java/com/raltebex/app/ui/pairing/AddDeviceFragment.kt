/*
 * Builds the add-device screen: a top app bar whose action goes back through the activity's back
 * dispatcher, and one tappable row per enabled pairing entry. Tapping a row asks the hosting
 * PairingActivity to show a confirmation fragment created for that entry.
 */
package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentAddDeviceBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar

class AddDeviceFragment : Fragment(R.layout.fragment_add_device) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentAddDeviceBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.pairing_add_device_title,
            android.R.string.cancel
        ) { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // Set after RaltebexTopAppBar.bind so this close icon wins if bind also sets a navigation
        // icon.
        binding.appBar.topAppBar.setNavigationIcon(R.drawable.ic_close_24)

        // Clears any children the layout already holds, so the container ends up with only the
        // rows added below.
        binding.methodList.removeAllViews()
        for (entry in PairingEntry.ENABLED) {
            // The cast throws ClassCastException if this fragment is hosted by any activity other
            // than PairingActivity.
            PairingRows.add(layoutInflater, binding.methodList, getString(entry.labelRes), entry.iconRes) {
                (requireActivity() as PairingActivity).navigateTo(PairingReadyConfirmFragment.newInstance(entry))
            }
        }
    }
}
