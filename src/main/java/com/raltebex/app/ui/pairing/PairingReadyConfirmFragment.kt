/*
 * Asks the user to tick a confirmation checkbox and then opens the first screen for the pairing
 * entry type stored in the arguments. Create it only through newInstance, because the click
 * handler expects that argument to be present.
 */
package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentPairingReadyConfirmBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar

class PairingReadyConfirmFragment : Fragment(R.layout.fragment_pairing_ready_confirm) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPairingReadyConfirmBinding.bind(view)
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.pairing_ready_title, R.string.auth_back) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Sets the button from the checkbox's current state, which may have been restored, before
        // the listener takes over.
        binding.buttonContinue.isEnabled = binding.checkboxHeard.isChecked
        binding.checkboxHeard.setOnCheckedChangeListener { _, isChecked ->
            binding.buttonContinue.isEnabled = isChecked
        }

        binding.buttonContinue.setOnClickListener {
            // The entry is stored by its enum name and read back with valueOf, so renaming a
            // PairingEntry constant makes valueOf throw for saved arguments.
            val entryKey = requireArguments().getString(ENTRY)!!
            val next = destination(PairingEntry.valueOf(entryKey))
            if (next != null) {
                // A hard cast, so a host other than PairingActivity throws ClassCastException.
                val host = requireActivity() as PairingActivity
                host.navigateTo(next)
            }
        }
    }

    companion object {
        private const val ENTRY = "entry"

        fun newInstance(entry: PairingEntry): PairingReadyConfirmFragment {
            val fragment = PairingReadyConfirmFragment()
            val bundle = Bundle()
            bundle.putString(ENTRY, entry.name)
            fragment.arguments = bundle
            return fragment
        }
    }
}
