/*
 * Runs one pairing-wizard screen from the view model's state. Taps on the yes and no buttons and
 * on option rows call confirm or requestManualPick. Each emitted state is redrawn by render while
 * the view is at least STARTED. Render does one of four things: it moves on to the device-name
 * step once loading ends with no step needed, hides every group while that is still undecided,
 * shows the suggestion with its answer buttons, or lists manual options. newInstance puts the
 * device id in the arguments, and finishStep hands viewModel.deviceId to the next step.
 */
package com.raltebex.app.ui.pairing

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentPairingTimezoneBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SettingsList
import com.raltebex.app.ui.devices.SettingsOptionList
import kotlinx.coroutines.launch

/**
 * Pairing wizard step that confirms or picks the device timezone. See
 * [PairingTimezoneViewModel] for the load / write flow; this Fragment shows
 * progress, the suggestion with its yes/no answer and a [SettingsOptionList]
 * for manual picking.
 */
class PairingTimezoneFragment : Fragment(R.layout.fragment_pairing_timezone) {

    private val viewModel: PairingTimezoneViewModel by viewModels {
        PairingViewModels.timezoneFactory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPairingTimezoneBinding.bind(view)
        // Original label colors of the "yes" button, restored once writing ends.
        val answerTextColors = binding.buttonAnswerYes.textColors

        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.pairing_timezone_title, R.string.auth_back) { }
        binding.appBar.topAppBar.navigationIcon = null

        binding.buttonAnswerYes.setOnClickListener {
            // A tap while no preselected zone exists does nothing, so confirm never receives null.
            val detected = viewModel.state.value.suggestedPreselect ?: return@setOnClickListener
            viewModel.confirm(detected)
        }
        binding.buttonAnswerNo.setOnClickListener {
            viewModel.requestManualPick()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { render(binding, it, answerTextColors) }
            }
        }
        // Runs on every view creation, so a recreated view loads again; the collector launched
        // above renders whatever follows.
        viewModel.load()
    }

    private fun render(
        binding: FragmentPairingTimezoneBinding,
        state: PairingTimezoneUiState,
        answerTextColors: ColorStateList,
    ) {
        binding.progress.isInvisible = !state.loading

        // Loaded with no step needed means the timezone needs no input, so the wizard moves on.
        // Before loading ends, the same flag only hides the groups below.
        if (state.loaded && !state.needsStep) {
            finishStep()
            return
        }
        if (!state.needsStep) {
            binding.groupSuggestion.isVisible = false
            binding.groupManual.isVisible = false
            binding.groupAnswer.isVisible = false
            return
        }

        // For example, with suggestedLabel set and manualPickRequested false, the suggestion and
        // answer groups show. After a tap on no, the option list shows instead, and it stays
        // hidden if options is empty.
        val showSuggestion = state.suggestedLabel != null && !state.manualPickRequested
        binding.groupSuggestion.isVisible = showSuggestion
        binding.groupAnswer.isVisible = showSuggestion
        binding.groupManual.isVisible = !showSuggestion && state.options.isNotEmpty()

        if (showSuggestion) {
            binding.textSuggestion.text = getString(
                R.string.pairing_timezone_suggestion,
                state.suggestedLabel,
            )
            binding.textAttribution.text = state.attribution.orEmpty()
            binding.textAttribution.isGone = state.attribution.isNullOrEmpty()
            SettingsList.updatePositions(binding.groupSuggestion)
            // While writing, the spinner sits over the "yes" button, whose label
            // is made transparent, and both answer buttons are disabled.
            binding.progressAnswerYes.isInvisible = !state.writing
            // Gives the spinner the same z as the button so that a raised button does not cover
            // it.
            binding.progressAnswerYes.z = binding.buttonAnswerYes.z
            binding.buttonAnswerYes.setTextColor(
                if (state.writing) ColorStateList.valueOf(Color.TRANSPARENT)
                else answerTextColors,
            )
            binding.buttonAnswerYes.isEnabled = !state.writing
            binding.buttonAnswerNo.isEnabled = !state.writing
        } else {
            // Rows are rebound on every render. Selected is null, so no row is marked.
            // writingTarget is passed only while writing, and canWrite blocks further picks until
            // the write ends.
            SettingsOptionList.bind(
                inflater = layoutInflater,
                container = binding.containerTimezoneOptions,
                values = state.options.map { it.iana },
                selected = null,
                canWrite = !state.writing,
                label = { iana -> state.displayName(iana) },
                body = { null },
                onSelect = { iana -> viewModel.confirm(iana) },
                writingTarget = state.writingTarget.takeIf { state.writing },
            )
        }
        // Reached by both the suggestion and the manual branches, but not when no step is needed.
        DevicesErrorText.render(binding.textError, state.failure)
    }

    private fun finishStep() {
        // Outside a PairingActivity host, the step stays where it is.
        val host = activity as? PairingActivity ?: return
        host.navigateTo(PairingDeviceNameFragment.newInstance(viewModel.deviceId))
    }

    companion object {
        const val ARG_DEVICE_ID: String = "device_id"

        fun newInstance(deviceId: String): PairingTimezoneFragment =
            PairingTimezoneFragment().apply {
                arguments = bundleOf(ARG_DEVICE_ID to deviceId)
            }
    }
}
