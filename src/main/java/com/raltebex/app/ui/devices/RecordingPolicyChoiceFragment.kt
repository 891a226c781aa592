/*
 * Shows one group of recording settings for a device as a single-choice option list: power mode,
 * quality profile or cloud upload quality, picked by the group stored in the fragment arguments.
 * The fragment-scoped RecordingPolicyViewModel holds the state and the writes. The activity-scoped
 * SettingsPresentationViewModel keeps a display-only copy of that state per device, which survives
 * the view being destroyed. While the view is started the fragment refreshes, collects state and
 * re-renders, and render dispatches on the group to one of three binders. Power mode changes go
 * through a confirmation dialog; the other two groups write directly on selection.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceSettingsContract
import com.raltebex.app.data.devices.RecordingPolicyContract
import com.raltebex.app.databinding.FragmentRecordingPolicyChoiceBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class RecordingPolicyChoiceFragment :
    Fragment(R.layout.fragment_recording_policy_choice) {

    /**
     * Created with the shared DeviceViewModels factory and scoped to this fragment, so each
     * fragment instance has its own copy, unlike presentation, which is shared across the
     * activity.
     */
    private val viewModel: RecordingPolicyViewModel by viewModels { DeviceViewModels.factory }
    private val presentation: SettingsPresentationViewModel by activityViewModels()

    /**
     * titleRes becomes the top app bar title for the chosen group.
     */
    enum class Group(@StringRes val titleRes: Int) {
        POWER_MODE(R.string.recording_power_mode_title),
        QUALITY_PROFILE(R.string.recording_quality_profile_title),
        CLOUD_UPLOAD_QUALITY(R.string.device_settings_cloud_upload_quality),
    }

    /**
     * Read from the arguments on every access; newInstance stores group.name, so valueOf maps it
     * back, while a missing argument gives the empty string, which matches no constant and makes
     * valueOf throw.
     */
    private val group: Group
        get() = Group.valueOf(requireArguments().getString(ARG_GROUP) ?: "")

    override fun onDestroyView() {
        // Saves the display-only state under this device id before the view goes away, so
        // onViewCreated can restore it through restorePresentation when the view is rebuilt.
        presentation.recording[viewModel.deviceId] = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the first render so that render shows the saved copy instead of an empty
        // state.
        viewModel.restorePresentation(
            presentation.recording[viewModel.deviceId],
        )
        val binding = FragmentRecordingPolicyChoiceBinding.bind(view)
        binding.buttonSyncRetry.setOnClickListener { viewModel.refresh() }
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            group.titleRes,
            R.string.device_detail_back,
        ) {
            parentFragmentManager.popBackStack()
        }
        // The footer is only shown for cloud upload quality and is set once, because the group
        // never changes for this fragment.
        binding.textCloudUploadQualityFooter.isVisible =
            group == Group.CLOUD_UPLOAD_QUALITY
        // Draws the restored state at once, before the lifecycle-bound collection below starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled on stop and restarted on each start, so every return to the
            // screen triggers a fresh refresh and new collectors.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                // Sync haptics and pending-setting rereads only apply to the policy groups; cloud
                // upload quality has its own writing and failure fields.
                if (group != Group.CLOUD_UPLOAD_QUALITY) {
                    launch {
                        viewModel.syncFeedback.collect { failed ->
                            if (failed) ActionHaptics.reject(binding.root)
                            else ActionHaptics.confirm(binding.root)
                        }
                    }
                    // Runs in a child coroutine so it cannot block the state collection below,
                    // which suspends until the lifecycle drops below STARTED.
                    launch { viewModel.rereadPendingSettings() }
                }
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun render(
        binding: FragmentRecordingPolicyChoiceBinding,
        state: RecordingPolicyUiState,
    ) {
        // The spinner only shows during the first load; once loaded is true, later refreshes keep
        // the existing options on screen.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        binding.buttonSyncRetry.isVisible =
            group != Group.CLOUD_UPLOAD_QUALITY && state.syncPresentation.retry
        DevicesErrorText.render(binding.textError, state.failure)
        // Called on every render so the owner-only notice follows the current isOwner value.
        SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)

        when (group) {
            Group.POWER_MODE -> renderPowerMode(binding, state)
            Group.QUALITY_PROFILE -> renderQualityProfile(binding, state)
            Group.CLOUD_UPLOAD_QUALITY -> renderCloudUploadQuality(binding, state)
        }
    }

    private fun renderPowerMode(
        binding: FragmentRecordingPolicyChoiceBinding,
        state: RecordingPolicyUiState,
    ) {
        // Mode is null when the policy or any nested part is missing, so no option is selected.
        binding.textNotConfigured.isVisible = state.showsNotConfiguredNotice
        val current = state.policy?.basePolicy?.powerMode?.mode
        // writingTarget is passed only while state.writing is true. Every selection opens a
        // dialog, and setPowerMode is called only from its positive button.
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerOptions,
            values = RecordingPolicyContract.POWER_MODES,
            selected = current,
            canWrite = state.canEditPolicy,
            label = { RecordingPolicyFragment.powerModeLabel(requireContext(), it) },
            body = { AovModeText.powerModeBodyRes(it)?.let(::getString) },
            onSelect = { mode ->
                val dialog = MaterialAlertDialogBuilder(requireContext())
                when (mode) {
                    "event_only_fallback" -> dialog
                        .setTitle(R.string.recording_switch_to_event_only_title)
                        .setMessage(R.string.recording_switch_to_event_only_message)
                        .setNegativeButton(R.string.recording_stay_in_always_on, null)

                    "full_aov" -> dialog
                        .setTitle(R.string.recording_switch_to_always_on_title)
                        .setMessage(R.string.recording_switch_to_always_on_message)
                        .setNegativeButton(R.string.recording_stay_in_event_only, null)

                    else -> {
                        // return@bind leaves the onSelect lambda, not render, so an unknown mode
                        // with no label opens no dialog and changes nothing.
                        val label = RecordingPolicyFragment.powerModeLabel(
                            requireContext(),
                            mode,
                        ) ?: return@bind
                        dialog
                            .setTitle(
                                getString(
                                    R.string.recording_switch_generic_title,
                                    label,
                                ),
                            )
                            .setNegativeButton(android.R.string.cancel, null)
                    }
                }
                dialog
                    .setPositiveButton(R.string.recording_switch_action) { _, _ ->
                        viewModel.setPowerMode(mode)
                    }
                    .show()
            },
            badge = { mode ->
                if (mode == current) {
                    // The sync note is attached only to the currently selected mode. For example,
                    // if current is "sleep", only the "sleep" row gets noteRes text and all other
                    // rows get null.
                    state.syncPresentation.noteRes?.let(::getString)
                } else {
                    null
                }
            },
            syncing = { mode ->
                mode == current && state.syncPresentation.spinning
            },
            leadingIcon = { mode ->
                when (mode) {
                    "full_aov" ->
                        R.drawable.ic_videocam_24

                    "power_saver_aov" ->
                        R.drawable.ic_battery_saver_24

                    "event_only_fallback" ->
                        R.drawable.ic_sensors_24

                    "sleep" ->
                        R.drawable.ic_pause_24

                    else -> null
                }
            },
            writingTarget = if (state.writing) state.powerModeWritingTarget else null,
        )
        // Policy write failures show here, next to the options, apart from the general failure
        // shown in textError.
        DevicesErrorText.render(binding.textChoiceError, state.policyFailure)
    }

    private fun renderQualityProfile(
        binding: FragmentRecordingPolicyChoiceBinding,
        state: RecordingPolicyUiState,
    ) {
        binding.textNotConfigured.isVisible = state.showsNotConfiguredNotice
        // The quality profile is read from basePolicy.aov, so it follows the same null handling as
        // the power mode.
        val current = state.policy?.basePolicy?.aov?.qualityProfile
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerOptions,
            values = RecordingPolicyContract.QUALITY_PROFILES,
            selected = current,
            canWrite = state.canEditPolicy,
            label = { AovModeText.qualityProfileLabelRes(it)?.let(::getString) },
            body = { null },
            onSelect = viewModel::setQualityProfile,
            badge = { mode ->
                if (mode == current) {
                    state.syncPresentation.noteRes?.let(::getString)
                } else {
                    null
                }
            },
            syncing = { mode ->
                mode == current && state.syncPresentation.spinning
            },
            writingTarget = if (state.writing) {
                state.qualityProfileWritingTarget
            } else {
                null
            },
        )
        DevicesErrorText.render(binding.textChoiceError, state.policyFailure)
    }

    private fun renderCloudUploadQuality(
        binding: FragmentRecordingPolicyChoiceBinding,
        state: RecordingPolicyUiState,
    ) {
        // Cloud upload quality does not use the policy, so the not-configured notice is always
        // hidden for it.
        binding.textNotConfigured.isVisible = false
        // Uses its own write permission and writing flags, so a policy write in progress does not
        // lock this list.
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerOptions,
            values = DeviceSettingsContract.CLOUD_UPLOAD_QUALITY_VALUES,
            selected = state.cloudUploadQuality?.cloudUploadQuality,
            canWrite = state.canWriteCloudUploadQuality,
            label = { AovModeText.cloudUploadQualityLabelRes(it)?.let(::getString) },
            body = { null },
            onSelect = viewModel::setCloudUploadQuality,
            writingTarget = if (state.cloudUploadQualityWriting) {
                state.cloudUploadQualityWritingTarget
            } else {
                null
            },
        )
        // When the firmware gate applies, the title and message are joined with a newline into one
        // notice; null is passed otherwise.
        SettingsOptionList.text(
            binding.textNotice,
            if (state.showsCloudUploadQualityPendingFirmwareNotice) {
                "${getString(R.string.device_detail_firmware_gate_title)}\n${getString(R.string.device_detail_firmware_gate_message)}"
            } else {
                null
            },
        )
        DevicesErrorText.render(binding.textChoiceError, state.cloudUploadQualityFailure)
    }

    companion object {
        /**
         * The key under which the group name is stored; the group getter reads it back.
         */
        private const val ARG_GROUP = "recording_policy_group"

        fun newInstance(
            deviceId: String,
            group: Group,
        ): RecordingPolicyChoiceFragment =
            RecordingPolicyChoiceFragment().apply {
                // The device id is stored under a literal key next to the group name, which the
                // group getter turns back into a Group constant.
                arguments = bundleOf(
                    "device_id" to deviceId,
                    ARG_GROUP to group.name,
                )
            }
    }
}
