/*
 * Shows one device's timelapse settings and lets an owner edit them: the owner toggles recording,
 * drags an interval slider and saves through the view model, while every viewer sees the reported
 * resolution and daily window. State lives in a per-fragment view model. A snapshot from
 * settingsDisplayOnly() is parked in an activity-scoped presentation model, keyed by device id, in
 * onDestroyView and restored first thing in onViewCreated. While started, the fragment refreshes,
 * turns sync feedback into haptics, re-reads pending settings and re-renders on every state
 * emission. Rendering only writes views, and user input goes back to the view model.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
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
import com.raltebex.app.data.devices.RecordingPolicyContract
import com.raltebex.app.databinding.FragmentTimelapseConfigBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import kotlinx.coroutines.launch

class TimelapseConfigFragment : Fragment(R.layout.fragment_timelapse_config) {

    private val viewModel: TimelapseConfigViewModel by viewModels { DeviceViewModels.factory }
    private val presentation: SettingsPresentationViewModel by activityViewModels()

    override fun onDestroyView() {
        // Keyed by device id, so the next onViewCreated for the same device restores only its own
        // snapshot.
        presentation.timelapse[viewModel.deviceId] = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the first render below, so that render already reflects the restored
        // snapshot; with no saved entry, null is passed.
        viewModel.restorePresentation(presentation.timelapse[viewModel.deviceId])
        val binding = FragmentTimelapseConfigBinding.bind(view)

        binding.buttonSyncRetry.setOnClickListener { viewModel.refresh() }

        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.timelapse_title,
            navigationContentDescriptionRes = R.string.device_detail_back
        ) { parentFragmentManager.popBackStack() }

        SettingsIntro.bind(binding.settingsIntro, getString(R.string.timelapse_intro))

        binding.appBar.topAppBar.inflateMenu(R.menu.menu_timelapse_config)
        binding.appBar.topAppBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_timelapse_gallery -> {
                    parentFragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(
                            R.id.device_list_container,
                            TimelapseGalleryFragment.newInstance(viewModel.deviceId)
                        )
                        .addToBackStack(null)
                        .commit()
                    true
                }
                else -> false
            }
        }

        // Slider onChangeListener — feeds straight into the VM as the user drags.
        binding.sliderInterval.addOnChangeListener { _, value, fromUser ->
            if (fromUser) viewModel.setIntervalSeconds(value.toInt())
        }
        // Uses a click listener rather than a checked-change listener because render sets
        // isChecked in code, and that doesn't fire a click, so state updates can't loop back into
        // setEnabled.
        binding.switchEnabled.setOnClickListener {
            viewModel.setEnabled(binding.switchEnabled.isChecked)
        }
        binding.buttonSave.setOnClickListener { viewModel.save() }

        // Renders once right away so the views aren't empty until the collector below starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled on stop and rerun on each start, so refresh runs every time
            // the screen returns and no collector runs while stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                // Haptic feedback for sync results: reject on error, confirm otherwise.
                launch {
                    viewModel.syncFeedback.collect { error ->
                        if (error) {
                            ActionHaptics.reject(binding.root)
                        } else {
                            ActionHaptics.confirm(binding.root)
                        }
                    }
                }
                // Re-read pending settings each time the view is started.
                launch { viewModel.rereadPendingSettings() }
                // This collect suspends until the block is cancelled, so it must come after the
                // sibling launches, which run alongside it.
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun render(binding: FragmentTimelapseConfigBinding, state: TimelapseConfigUiState) {
        // The progress bar shows only for the first load; once loaded, later refreshes keep the
        // form without it.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        SettingsOptionList.text(
            binding.textSyncNote,
            state.syncPresentation.noteRes?.let(::getString)
        )
        binding.buttonSyncRetry.isVisible = state.syncPresentation.retry
        // A pending enable change shows the spinner in place of the enabled icon.
        val spinning = state.syncPresentation.spinning || (state.writing && state.pendingEnabled != null)
        // isInvisible keeps the space laid out, so swapping spinner and icon doesn't shift the
        // row. Example: writing true and pendingEnabled false gives spinning true, hiding the
        // icon.
        binding.progressSync.isInvisible = !spinning
        binding.iconEnabled.isInvisible = spinning
        // General errors and config-read errors render into separate views.
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.render(binding.textConfigError, state.configFailure)

        // Writable form — viewer can see it but only the owner can change it.
        val canEdit = state.isOwner && !state.writing
        binding.switchEnabled.isEnabled = canEdit
        binding.sliderInterval.isEnabled = canEdit
        // Non-owners don't see Save at all; for owners, enabled comes only from canSave.
        binding.buttonSave.isVisible = state.isOwner
        binding.buttonSave.isEnabled = state.canSave

        // A null effective value shows as unchecked.
        binding.switchEnabled.isChecked = state.effectiveEnabled == true
        // A null interval falls back to INTERVAL_S_MIN, and any value is clamped into the contract
        // range, e.g. a reported interval above INTERVAL_S_MAX is shown at INTERVAL_S_MAX.
        binding.sliderInterval.value =
            (state.effectiveIntervalS ?: RecordingPolicyContract.INTERVAL_S_MIN).coerceIn(RecordingPolicyContract.INTERVAL_S_MIN, RecordingPolicyContract.INTERVAL_S_MAX).toFloat()
        SettingsOptionList.text(
            binding.textIntervalValue,
            TimelapseIntervalText.text(state.intervalDisplayComponents)
        )

        renderCurrent(binding, state)
    }

    /** Read-only rows for the currently reported config, rebuilt from scratch on
     * every render. */
    private fun renderCurrent(
        binding: FragmentTimelapseConfigBinding,
        state: TimelapseConfigUiState
    ) {
        // Clearing first keeps rows from piling up, since this runs on every state emission.
        binding.containerReadonlyRows.removeAllViews()
        val container = binding.containerReadonlyRows
        SettingsOptionList.field(
            layoutInflater,
            container,
            R.string.timelapse_resolution,
            state.config?.baseConfig?.resolution
        )
        // Daily window: the reported window if present; else "All day" once a
        // reported config exists; else no value.
        val windowText = state.reportedDailyWindow?.let { w ->
            getString(R.string.timelapse_daily_window_value, w.start ?: "", w.end ?: "")
        } ?: if (state.config?.reported != null) {
            // Reached only when no reported window exists; a missing start or end in a present
            // window is formatted as an empty string.
            getString(R.string.timelapse_daily_window_all_day)
        } else {
            null
        }
        SettingsOptionList.field(
            layoutInflater,
            container,
            R.string.timelapse_daily_window,
            windowText
        )
        // Runs after all rows are added, so positions match the final row count.
        SettingsList.updatePositions(container)
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the device id.
         */
        const val ARG_DEVICE_ID = "device_id"

        fun newInstance(deviceId: String) = TimelapseConfigFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }
    }
}
