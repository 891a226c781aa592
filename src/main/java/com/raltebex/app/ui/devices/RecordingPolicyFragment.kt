/*
 * Shows one device's recording policy as a settings screen. Three choice cards open a child choice
 * screen for their group, the low-battery switch and slider send edits to
 * RecordingPolicyViewModel, and read-only rows list AOV frame rates and schedule sleep windows.
 * Each emission of the view model's state goes through render, which redraws every section. An
 * activity-scoped SettingsPresentationViewModel keeps a snapshot for each device while the view is
 * destroyed and passes it back before the first render. While the view is at least STARTED, the
 * fragment refreshes, plays haptics on sync feedback and rereads pending settings.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.ControlV1RecordingPolicy
import com.raltebex.app.data.devices.RecordingPolicyContract
import com.raltebex.app.data.devices.SleepWindow
import com.raltebex.app.databinding.FragmentRecordingPolicyBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.google.android.material.slider.Slider
import kotlinx.coroutines.launch

class RecordingPolicyFragment : Fragment(R.layout.fragment_recording_policy) {
    /**
     * Activity-scoped, so its per-device map outlives this fragment's view and instance and can
     * hand state to a later instance for the same device.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()
    private val viewModel: RecordingPolicyViewModel by viewModels { DeviceViewModels.factory }

    override fun onDestroyView() {
        // Stores the snapshot under viewModel.deviceId, so the next onViewCreated for that device
        // can pass it to restorePresentation.
        presentation.recording[viewModel.deviceId] = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Runs before the synchronous render below, so anything it applies is in place for the
        // first frame instead of waiting for the state collector.
        viewModel.restorePresentation(
            presentation.recording[viewModel.deviceId],
        )
        val binding = FragmentRecordingPolicyBinding.bind(view)
        binding.buttonSyncRetry.setOnClickListener { viewModel.refresh() }
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.recording_policy_title,
            R.string.device_detail_back,
        ) { parentFragmentManager.popBackStack() }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.recording_policy_intro))
        // A missing argument becomes an empty id, which is passed unchanged to every child choice
        // screen.
        val deviceId = requireArguments().getString(ARG_DEVICE_ID).orEmpty()
        binding.cardPowerMode.setOnClickListener {
            openChild(
                RecordingPolicyChoiceFragment.newInstance(
                    deviceId = deviceId,
                    group = RecordingPolicyChoiceFragment.Group.POWER_MODE,
                ),
            )
        }
        binding.cardQuality.setOnClickListener {
            openChild(
                RecordingPolicyChoiceFragment.newInstance(
                    deviceId = deviceId,
                    group = RecordingPolicyChoiceFragment.Group.QUALITY_PROFILE,
                ),
            )
        }
        binding.cardCloudUploadQuality.setOnClickListener {
            openChild(
                RecordingPolicyChoiceFragment.newInstance(
                    deviceId = deviceId,
                    group = RecordingPolicyChoiceFragment.Group.CLOUD_UPLOAD_QUALITY,
                ),
            )
        }
        // A click listener is used instead of a checked-change listener, so setting isChecked in
        // renderLowBattery does not echo back into the view model.
        binding.switchLowBatteryEnabled.setOnClickListener {
            viewModel.setLowBatteryEnabled(binding.switchLowBatteryEnabled.isChecked)
        }
        // The fromUser check ignores values set by renderLowBattery. Drags only preview the
        // threshold, and the value is committed once, when the touch is released.
        binding.sliderLowBatteryThreshold.addOnChangeListener { _, value, fromUser ->
            if (fromUser) viewModel.previewLowBatteryThreshold(value.toInt())
        }
        binding.sliderLowBatteryThreshold.addOnSliderTouchListener(
            object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) = Unit

                override fun onStopTrackingTouch(slider: Slider) {
                    viewModel.commitLowBatteryThreshold()
                }
            },
        )
        // Draws the current state at once so the views are not blank before the lifecycle
        // collector starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // This block is cancelled on STOP and run again on each START, so refresh and
            // rereadPendingSettings repeat every time the screen comes back to the foreground.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                launch {
                    // True plays the reject haptic and false plays the confirm haptic.
                    viewModel.syncFeedback.collect { failed ->
                        if (failed) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
                    }
                }
                // Started in its own child coroutine so it cannot delay the state collection
                // below, which suspends until the block is cancelled and so has to come last.
                launch { viewModel.rereadPendingSettings() }
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun openChild(fragment: Fragment) {
        // Replaces the shared container and adds a back-stack entry, so pressing back returns
        // here. This view is destroyed in between, which saves the snapshot in onDestroyView.
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun render(
        binding: FragmentRecordingPolicyBinding,
        state: RecordingPolicyUiState,
    ) {
        // The spinner shows only during the first load. Later reloads keep the loaded content on
        // screen.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        val sync = state.syncPresentation
        SettingsOptionList.text(binding.textSyncNote, sync.noteRes?.let(::getString))
        binding.buttonSyncRetry.isVisible = sync.retry
        binding.progressPowerSync.isInvisible = !sync.spinning
        binding.progressQualitySync.isInvisible = !sync.spinning
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.render(binding.textPolicyError, state.policyFailure)
        // A null policy or basePolicy leaves every section below showing empty values instead of
        // failing.
        val policy = state.policy?.basePolicy
        SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)
        binding.textNotConfigured.isVisible = state.showsNotConfiguredNotice
        renderChoiceRows(binding, state, policy)
        renderAovParams(binding, policy)
        renderLowBattery(binding, state, policy)
        renderSchedule(binding, policy)
        // Recomputed after every section, because the AOV and schedule containers are emptied and
        // rebuilt on each render.
        SettingsList.updatePositions(
            binding.groupChoices,
            binding.containerAovRows,
            binding.groupLowBattery,
            binding.containerScheduleRows,
        )
    }

    private fun renderChoiceRows(
        binding: FragmentRecordingPolicyBinding,
        state: RecordingPolicyUiState,
        policy: ControlV1RecordingPolicy?,
    ) {
        val context = requireContext()
        // An empty mode string counts as missing, and a mode with no known label also shows no
        // value.
        SettingsOptionList.text(
            binding.valuePowerMode,
            policy?.powerMode?.mode?.takeIf(String::isNotEmpty)?.let { powerModeShortLabel(context, it) },
        )
        SettingsOptionList.text(
            binding.valueQuality,
            policy?.aov?.qualityProfile?.takeIf(String::isNotEmpty)
                ?.let(AovModeText::qualityProfileShortLabelRes)
                ?.let(::getString),
        )
        SettingsOptionList.text(
            binding.valueCloudUploadQuality,
            state.cloudUploadQuality?.cloudUploadQuality?.takeIf(String::isNotEmpty)
                ?.let(AovModeText::cloudUploadQualityLabelRes)
                ?.let(::getString),
        )
    }

    private fun renderAovParams(
        binding: FragmentRecordingPolicyBinding,
        policy: ControlV1RecordingPolicy?,
    ) {
        val aov = policy?.aov
        // Emptied first so rows do not pile up across repeated state emissions.
        binding.containerAovRows.removeAllViews()
        field(binding.containerAovRows, R.string.recording_idle_fps, aov?.idleFps?.toString())
        field(binding.containerAovRows, R.string.recording_active_fps, aov?.activeFps?.toString())
        field(
            binding.containerAovRows,
            R.string.recording_active_hold_seconds,
            aov?.activeHoldSeconds?.toString(),
        )
    }

    private fun renderLowBattery(
        binding: FragmentRecordingPolicyBinding,
        state: RecordingPolicyUiState,
        policy: ControlV1RecordingPolicy?,
    ) {
        val fallback = policy?.powerMode?.lowBatteryFallback
        val editable = state.canEditPolicy
        binding.switchLowBatteryEnabled.isEnabled = editable
        // A null fallback or a null enabled flag shows the switch as off.
        binding.switchLowBatteryEnabled.isChecked = fallback?.enabled == true
        val percent = state.effectiveLowBatteryThresholdPercent
        binding.sliderLowBatteryThreshold.isEnabled = editable
        // Slider covers 10..80 percent; a missing threshold shows the lower bound.
        binding.sliderLowBatteryThreshold.value =
            (percent ?: RecordingPolicyContract.LOW_BATTERY_THRESHOLD_PERCENT_MIN)
                .coerceIn(RecordingPolicyContract.LOW_BATTERY_THRESHOLD_PERCENT_MIN, RecordingPolicyContract.LOW_BATTERY_THRESHOLD_PERCENT_MAX)
                .toFloat()
        // The label shows only a known percent, while the slider is clamped. With percent 95 the
        // label reads 95 but the slider sits at its maximum, and with null the slider shows the
        // minimum and the label is blank.
        SettingsOptionList.text(
            binding.textLowBatteryThresholdValue,
            percent?.let { getString(R.string.recording_percent, it) },
        )
    }

    private fun renderSchedule(
        binding: FragmentRecordingPolicyBinding,
        policy: ControlV1RecordingPolicy?,
    ) {
        val schedule = policy?.schedule
        binding.containerScheduleRows.removeAllViews()
        field(
            binding.containerScheduleRows,
            R.string.recording_schedule_timezone,
            schedule?.timezone,
        )
        // Windows whose mode has no label are dropped before numbering, so if the first window is
        // dropped the second one is labelled 1.
        val windows = schedule?.sleepWindows.orEmpty().mapNotNull(::sleepWindowValue)
        windows.forEachIndexed { index, value ->
            field(
                binding.containerScheduleRows,
                R.string.recording_schedule_window,
                value,
                index + 1,
            )
        }
    }

    private fun sleepWindowValue(window: SleepWindow): String? {
        // A null mode is looked up as an empty string. A mode without a label returns null, which
        // removes the window from the list.
        val mode = powerModeLabel(requireContext(), window.mode ?: "") ?: return null
        return getString(
            R.string.recording_schedule_window_value,
            (window.days ?: emptyList()).joinToString(", "),
            window.start.orEmpty(),
            window.end.orEmpty(),
            mode,
        )
    }

    private fun field(
        container: ViewGroup,
        labelRes: Int,
        value: String?,
        itemIndex: Int? = null,
    ) {
        // With itemIndex 2 the label is the resource text followed by " 2". Without an index it is
        // the plain resource text.
        val label =
            itemIndex?.let { getString(labelRes) + " $it" }
                ?: getString(labelRes)
        SettingsOptionList.field(layoutInflater, container, label, value)
    }

    companion object {
        const val ARG_DEVICE_ID = "device_id"

        /**
         * The device id is put in the arguments bundle that onViewCreated reads through
         * ARG_DEVICE_ID.
         */
        fun newInstance(deviceId: String): RecordingPolicyFragment =
            RecordingPolicyFragment().apply {
                arguments = bundleOf(ARG_DEVICE_ID to deviceId)
            }

        /**
         * Returns null when AovModeText has no string resource for the mode, which callers treat
         * as an unknown mode.
         */
        fun powerModeLabel(
            context: Context,
            mode: String,
        ): String? = AovModeText.powerModeLabelRes(mode)?.let(context::getString)

        fun powerModeShortLabel(
            context: Context,
            mode: String,
        ): String? = AovModeText.powerModeShortLabelRes(mode)?.let(context::getString)
    }
}
