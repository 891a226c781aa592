/*
 * Shows the pairing step where a place name is chosen for the device, either from the preset
 * dropdown or as free text. User input flows into PairingDeviceNameViewModel through select,
 * updateInput, save and skip. The view model's state flows back through render, which redraws the
 * whole form on each emission. The custom field is filled once from state before its watcher is
 * attached. Once state reports done, the back stack is cleared and the host shows the success
 * result.
 */
package com.raltebex.app.ui.pairing

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentPairingDeviceNameBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.devices.DevicesErrorText
import kotlinx.coroutines.launch

/**
 * Eşleştirme sırasında cihaz için hazır ya da özel bir yer adının seçildiği ekran.
 */
class PairingDeviceNameFragment : Fragment(R.layout.fragment_pairing_device_name) {

    private val viewModel: PairingDeviceNameViewModel by viewModels { PairingViewModels.deviceNameFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPairingDeviceNameBinding.bind(view)
        // Saved before any render runs, because render makes the save label transparent while
        // writing and needs the original colors to restore it.
        val defaultButtonTextColors = binding.buttonSave.textColors

        val presets = PairingDeviceNamePreset.entries
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.pairing_device_name_title, R.string.auth_back,
            onNavigate = {}
        )
        // Bu adımda geri gezinme simgesi gösterilmez.
        binding.appBar.topAppBar.navigationIcon = null

        binding.inputPreset.setSimpleItems(presets.map { getString(it.labelRes) }.toTypedArray())
        // The labels were built from presets in the same order, so the clicked position indexes
        // presets directly.
        binding.inputPreset.setOnItemClickListener { _, _, position, _ ->
            viewModel.select(presets[position])
        }
        // Özel ad alanı başlangıçta bir kez durumdan doldurulur; sonraki değişiklikler
        // görünüm modeline iletilir.
        binding.inputCustomName.setText(viewModel.state.value.input)
        // Attached after the initial setText, so that first fill is not sent back to the view
        // model as user input.
        binding.inputCustomName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateInput(s?.toString().orEmpty())
            }
        })

        binding.buttonSave.setOnClickListener { viewModel.save() }
        binding.buttonSkip.setOnClickListener { viewModel.skip() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, redrawing the form from the
            // latest state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> render(binding, state, defaultButtonTextColors) }
            }
        }
    }

    private fun render(
        binding: FragmentPairingDeviceNameBinding,
        state: PairingDeviceNameUiState,
        buttonTextColors: ColorStateList
    ) {
        // A finished state skips all other rendering.
        if (state.done) {
            finishStep()
            return
        }

        val selectionLabel = getString(state.selection.labelRes)
        // Set only when the label differs, and with filtering off, so a redraw does not reopen or
        // narrow the dropdown.
        if (binding.inputPreset.text.toString() != selectionLabel) {
            binding.inputPreset.setText(selectionLabel, false)
        }
        binding.layoutPreset.isEnabled = !state.writing
        binding.layoutCustomName.visibility =
            PairingDeviceNameLayout.customFieldVisibility(state.selection)
        binding.layoutCustomName.isEnabled = state.selection.isCustom && !state.writing

        // A null formatted failure becomes an empty string, which clears any earlier error.
        binding.textError.text = DevicesErrorText.format(requireContext(), state.failure).orEmpty()
        binding.buttonSave.isEnabled = state.canSave
        binding.buttonSkip.isEnabled = !state.writing

        binding.progress.visibility = if (state.writing) View.VISIBLE else View.INVISIBLE
        // While writing, the spinner is raised to the button's z so the button's elevation does
        // not hide it, and the label turns transparent so the button keeps its size. When writing
        // is false, the spinner is INVISIBLE, so it still holds its layout space.
        binding.progress.z = binding.buttonSave.z
        binding.buttonSave.setTextColor(
            if (state.writing) ColorStateList.valueOf(Color.TRANSPARENT) else buttonTextColors
        )
    }

    private fun finishStep() {
        // Without a PairingActivity host, the step does nothing.
        val host = activity as? PairingActivity ?: return
        // The result becomes the only screen, so Back leaves pairing instead of reopening this
        // finished step, which would show the result again.
        host.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        host.replaceTerminal(PairingResultFragment.success())
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the device id.
         */
        const val ARG_DEVICE_ID = "device_id"

        fun newInstance(deviceId: String) = PairingDeviceNameFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }
    }
}
