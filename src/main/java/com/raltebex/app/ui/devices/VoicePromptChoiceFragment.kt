/*
 * Shows a device's voice-prompt choices as a selectable list and sends the picked voice to the
 * device settings view model. On view creation it restores settings cached in an activity-scoped
 * presentation model and renders once. While started, it refreshes the voice-prompt family,
 * re-reads pending settings, confirms each sync feedback event with haptics and re-renders on
 * every state emission. On stop it writes the display-only settings back into that cache under the
 * device id.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.databinding.FragmentVoicePromptChoiceBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.launch

/** Full-screen voice-prompt choice page. */
class VoicePromptChoiceFragment : Fragment(R.layout.fragment_voice_prompt_choice) {

    private val viewModel: DeviceSettingsViewModel by viewModels { DeviceViewModels.factory }
    /**
     * Activity-scoped, so the settings cache outlives this fragment and is shared with other pages
     * of the same activity.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()

    override fun onStop() {
        // Keyed by device id, matching the lookup in onViewCreated, so re-entering this page for
        // the same device starts from these values.
        presentation.settings.put(viewModel.deviceId, viewModel.state.value.settingsDisplayOnly())
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentVoicePromptChoiceBinding.bind(view)
        // Restored before the first render so the initial frame shows cached values rather than an
        // empty state.
        viewModel.restorePresentation(presentation.settings[viewModel.deviceId])

        RaltebexTopAppBar.bind(
            toolbar = binding.appBar.topAppBar,
            titleRes = R.string.voice_prompt_voice_row,
            navigationContentDescriptionRes = R.string.device_detail_back,
            onNavigate = { parentFragmentManager.popBackStack() },
        )

        // Renders synchronously so the views are filled before the lifecycle-bound collection
        // below starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs again each time the view returns to STARTED, so coming back to the page
                // triggers a fresh refresh.
                viewModel.refreshOnEntry(setOf(SettingsSyncFamily.VOICE_PROMPT))
                launch { viewModel.rereadPendingSettings(SettingsSyncFamily.VOICE_PROMPT) }
                launch { viewModel.syncFeedback.collect { ActionHaptics.confirm(binding.root) } }
                // Suspends until the view drops below STARTED, when repeatOnLifecycle cancels this
                // collection and both child launches.
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun render(binding: FragmentVoicePromptChoiceBinding, state: DeviceSettingsUiState) {
        // The spinner appears only before the first load, so later reloads keep the list visible
        // without it.
        if (state.loading && !state.loaded) {
            binding.progress.show()
        } else {
            binding.progress.hide()
        }
        SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)
        // The badge note and spinning flag are applied only to the option matching the stored
        // voice.
        val display = state.syncPresentation(SettingsSyncFamily.VOICE_PROMPT)
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerOptions,
            values = DeviceSettingsContract.VOICE_PROMPT_VALUES,
            selected = state.voicePrompt?.voicePromptVoice.takeUnless { state.showsVoicePromptPendingFirmwareNotice },
            canWrite = state.canWriteVoicePrompt,
            label = { value -> labelRes(value)?.let(::getString) },
            body = { null },
            onSelect = viewModel::setVoicePrompt,
            badge = {
                if (it == state.voicePrompt?.voicePromptVoice) display.noteRes?.let(::getString) else null
            },
            syncing = { value ->
                value == state.voicePrompt?.voicePromptVoice && display.spinning
            },
            writingTarget = state.voicePromptWritingTarget.takeIf { state.voicePromptWriting },
        )
        binding.textNotice.visibility =
            if (state.showsVoicePromptPendingFirmwareNotice) View.VISIBLE else View.GONE
        binding.textNotice.text = "${getString(R.string.device_detail_firmware_gate_title)}\n${getString(R.string.device_detail_firmware_gate_message)}"
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.render(binding.textChoiceError, state.voicePromptFailure)
    }

    companion object {
        fun newInstance(deviceId: String): VoicePromptChoiceFragment =
            VoicePromptChoiceFragment().apply {
                arguments = bundleOf("device_id" to deviceId)
            }

        /**
         * Any other value, including null, yields null, so the label lambda produces no text for
         * it.
         */
        fun labelRes(voice: String?): Int? = when (voice) {
            "female" -> R.string.voice_prompt_voice_female
            "male" -> R.string.voice_prompt_voice_male
            else -> null
        }
    }
}
