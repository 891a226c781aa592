/*
 * Shows a device's supported video rotations and lets the owner change the rotation, asking for
 * confirmation before any write. The view model is shared with the fragment tagged
 * device_settings_root, so this screen reads and changes the same settings state as its parent.
 * onViewCreated wires the toolbar, intro and retry button, then renders the current state once.
 * While the view is started, it refreshes the orientation family, plays haptics for sync results,
 * rereads pending settings and redraws on each state emission.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.VideoOrientationResponse
import com.raltebex.app.databinding.FragmentDeviceOrientationBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class DeviceOrientationFragment : Fragment(R.layout.fragment_device_orientation) {

    /**
     * requireNotNull throws if no fragment with that tag is in the parent fragment manager, so
     * this screen only works while that root fragment is present.
     */
    private val viewModel: DeviceSettingsViewModel by viewModels(
        ownerProducer = { requireNotNull(parentFragmentManager.findFragmentByTag("device_settings_root")) },
        factoryProducer = { DeviceViewModels.factory },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDeviceOrientationBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.device_settings_orientation_title,
            R.string.device_detail_back,
        ) { parentFragmentManager.popBackStack() }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.device_settings_orientation_intro))
        binding.buttonOrientationRetry.setOnClickListener { viewModel.refresh() }
        // Draws the current value at once, so the view is filled before the first collection
        // inside the started block.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // Every block below is cancelled when the view stops and launched again on start, so
            // the entry refresh and the reread repeat each time the screen returns to the
            // foreground.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.refreshOnEntry(setOf(SettingsSyncFamily.ORIENTATION))
                }
                launch {
                    viewModel.syncFeedback.collect { isError ->
                        if (isError) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
                    }
                }
                launch { viewModel.rereadPendingSettings(SettingsSyncFamily.ORIENTATION) }
                // Left unlaunched because collect suspends this block for as long as it is
                // started; the sibling launches run beside it.
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun render(binding: FragmentDeviceOrientationBinding, state: DeviceSettingsUiState) {
        // The spinner shows only for a first load, so later refreshes of already loaded state
        // leave it hidden.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.renderOrientation(binding.textOrientationError, state.orientationFailure)
        SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)
        val orientation = state.orientation
        val presentation = state.syncPresentation(SettingsSyncFamily.ORIENTATION)
        // Rotations travel as strings and are parsed back with toIntOrNull on select. For example,
        // with supported rotations 0, 90, 180 and 270 and a current rotation of 90, the "90" row
        // is the selected one, and only that row can get a badge or a sync spinner.
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerOrientationOptions,
            values = orientation?.supportedRotations.orEmpty().map(Int::toString),
            selected = orientation?.videoRotation?.toString(),
            canWrite = state.isOwner && !state.orientationWriting,
            label = { getString(R.string.device_settings_orientation_degrees, it) },
            body = { null },
            onSelect = { value -> value.toIntOrNull()?.let(::showRotationWarning) },
            badge = { value ->
                if (value == orientation?.videoRotation?.toString()) {
                    // The offline note takes precedence over the sync status, and a pending status
                    // gets no text badge.
                    when {
                        presentation.offline -> getString(R.string.device_settings_sync_offline_note)
                        orientation?.syncStatus == "pending" -> null
                        else -> DeviceSyncStatusText.badge(requireContext(), orientation?.syncStatus)
                    }
                } else {
                    null
                }
            },
            syncing = { value -> value == orientation?.videoRotation?.toString() && presentation.spinning },
            writingTarget = state.orientationWritingTarget?.takeIf { state.orientationWriting }?.toString(),
        )
        binding.buttonOrientationRetry.visibility = if (presentation.retry) View.VISIBLE else View.GONE
        renderRawDiagnostic(binding, orientation)
    }

    private fun renderRawDiagnostic(
        binding: FragmentDeviceOrientationBinding,
        orientation: VideoOrientationResponse?,
    ) {
        // Raw rotation diagnostics are always hidden.
        binding.textRotationStatus.visibility = View.GONE
        binding.textRotationLastError.visibility = View.GONE
    }

    /**
     * Nothing is written until the positive button is pressed, and cancel dismisses the dialog
     * with the rotation unchanged.
     */
    private fun showRotationWarning(rotation: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.device_settings_orientation_warning_title)
            .setMessage(R.string.device_settings_orientation_warning_message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.device_settings_orientation_warning_action) { _, _ ->
                viewModel.setVideoRotation(rotation)
            }
            .show()
    }

    companion object {
        fun newInstance(deviceId: String): DeviceOrientationFragment =
            DeviceOrientationFragment().apply {
                // Storing the id in arguments keeps it when the system re-creates the fragment.
                arguments = bundleOf("device_id" to deviceId)
            }
    }
}
