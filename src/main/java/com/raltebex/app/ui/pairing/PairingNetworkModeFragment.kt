/*
 * Shows the network-mode choice in the pairing flow. Two rows built by PairingRows and two icon
 * views lead to the same two handlers. Wi-Fi sends the hosting PairingActivity to the Wifi step,
 * while cellular is passed to the flow of the activity-scoped ProvisioningViewModel. The top bar's
 * navigation icon is removed and system back is consumed, so the user can only leave by picking a
 * mode.
 */
package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentPairingNetworkModeBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar

class PairingNetworkModeFragment : Fragment(R.layout.fragment_pairing_network_mode) {

    /**
     * Scoped to the activity, so this fragment shares provisioning state with the other fragments
     * of the same activity.
     */
    private val provisioning: ProvisioningViewModel by activityViewModels { PairingViewModels.provisioningFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPairingNetworkModeBinding.bind(view)
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.pairing_add_device_title, R.string.auth_back) { }
        // Cleared after binding, so the empty click handler passed above has no visible control.
        binding.appBar.topAppBar.navigationIcon = null

        PairingRows.add(
            layoutInflater, binding.modeList,
            getString(R.string.pairing_network_mode_wifi), R.drawable.ic_wifi_24
        ) { chooseWifi() }
        PairingRows.add(
            layoutInflater, binding.modeList,
            getString(R.string.pairing_network_mode_cellular), R.drawable.ic_signal_cellular_alt_24
        ) { chooseCellular() }

        view.findViewById<ImageView>(R.id.network_mode_wifi_icon).setOnClickListener { chooseWifi() }
        view.findViewById<ImageView>(R.id.network_mode_cellular_icon).setOnClickListener { chooseCellular() }

        // Tied to viewLifecycleOwner, so the callback is dropped when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back presses are swallowed on this step.
                }
            },
        )
    }

    /**
     * Does nothing if the host is not a PairingActivity.
     */
    private fun chooseWifi() {
        (activity as? PairingActivity)?.go(PairingNextStep.Wifi)
    }

    private fun chooseCellular() {
        provisioning.flow.chooseCellular()
    }
}
