/*
 * Shows one device's firmware update status and lets the user request an update after a
 * confirmation dialog. An activity-scoped presentation model caches a display copy of the state
 * per device id. The cache is read before the first render and written back when the view is
 * destroyed. While the view is at least STARTED, the fragment refreshes and re-renders every
 * emitted state. Rendering is split between local bind methods and separate card binders.
 */
package com.raltebex.app.ui.firmware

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
import com.raltebex.app.databinding.FragmentFirmwareUpdateBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceViewModels
import com.raltebex.app.ui.devices.SettingsPresentationViewModel
import com.raltebex.app.ui.devices.settingsDisplayOnly
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class FirmwareUpdateFragment : Fragment(R.layout.fragment_firmware_update) {

    /**
     * Activity-scoped, so its firmware cache outlives this fragment's view and can be shared with
     * other fragments of the same activity.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()

    internal val viewModel: FirmwareUpdateViewModel by viewModels { DeviceViewModels.factory }

    override fun onDestroyView() {
        // Caches a display-only copy of the current state under this device id, so reopening the
        // screen can show it immediately.
        presentation.firmware.put(viewModel.deviceId, viewModel.state.value.settingsDisplayOnly())
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the first render below, so restored values appear instead of an empty
        // state.
        viewModel.restorePresentation(presentation.firmware.get(viewModel.deviceId))
        val binding = FragmentFirmwareUpdateBinding.bind(view)
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.device_firmware_section_title, R.string.device_detail_back) {
            parentFragmentManager.popBackStack()
        }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.device_firmware_intro))
        binding.buttonUpdate.setOnClickListener { showConfirm() }
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.swipeRefresh.applyMaterialColors()

        // Renders once synchronously so the view is not blank until the collector starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled on STOP and rerun on START, so each return to the screen
            // refreshes again and restarts collection.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Always a fresh read while the screen is up.
                viewModel.refresh()
                viewModel.state.collect { state -> render(binding, state) }
            }
        }
    }

    private fun render(binding: FragmentFirmwareUpdateBinding, state: FirmwareUpdateUiState) {
        // The spinner is only for the first load. For example, loading with loaded=false shows it,
        // while loading with loaded=true hides it and relies on the swipe indicator.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        // Clears the pull indicator whenever loading ends, whether the refresh came from a swipe
        // or from the lifecycle block.
        if (!state.loading) binding.swipeRefresh.isRefreshing = false

        bindCurrentVersion(binding, state)

        FirmwareJobCardBinder.bind(binding, state)

        bindRequestedNoStatus(binding, state)

        FirmwareAvailabilityCardBinder.bind(binding, state)

        bindErrors(binding, state)
    }

    private fun bindCurrentVersion(binding: FragmentFirmwareUpdateBinding, state: FirmwareUpdateUiState) {
        val current = state.currentVersion
        // A null or empty version both hide the card.
        if (current.isNullOrEmpty()) {
            binding.cardCurrentVersion.visibility = View.GONE
        } else {
            binding.cardCurrentVersion.visibility = View.VISIBLE
            binding.textCurrentVersion.text = current
        }
    }

    // Submitted, but no status projected yet.
    private fun bindRequestedNoStatus(binding: FragmentFirmwareUpdateBinding, state: FirmwareUpdateUiState) {
        binding.cardRequestedNoStatus.visibility =
            if (state.isSubmittedButNotYetProjected()) View.VISIBLE else View.GONE
    }

    private fun bindErrors(binding: FragmentFirmwareUpdateBinding, state: FirmwareUpdateUiState) {
        val code = state.lastSubmitErrorCode
        if (code == null) {
            binding.textSubmitError.visibility = View.GONE
        } else {
            binding.textSubmitError.visibility = View.VISIBLE
            // The blocked-reason text may include the status's minimum battery percentage. A code
            // with no specific text falls back to the generic error.
            val copy = FirmwareStatusText.blockedCopy(code, state.status?.minBatteryPercent)
                ?: FirmwareStatusText.Copy(R.string.device_firmware_error_generic)
            binding.textSubmitError.text = copy.resolve(requireContext())
        }
        // Shown only when nothing has loaded yet. After a successful load, a later failure leaves
        // the stale data on screen without this text.
        binding.textLoadFailure.visibility =
            if (!state.loaded && state.failure != null) View.VISIBLE else View.GONE
    }

    private fun showConfirm() {
        // A snapshot taken at click time, so the dialog message does not change if the state
        // updates while it is open.
        val state = viewModel.state.value
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.device_firmware_confirm_title)
            .setMessage(confirmMessage(state))
            .setNegativeButton(R.string.device_firmware_update_later, null)
            .setPositiveButton(R.string.device_firmware_update_action) { _, _ -> viewModel.submit() }
            .show()
    }

    private fun confirmMessage(state: FirmwareUpdateUiState): String {
        val base = getString(R.string.device_firmware_confirm_body)
        // The data-size note is added only on a cellular uplink and only when sizeText returns a
        // value. Otherwise the plain body is used.
        if (state.device?.activeUplink != "cellular") return base
        val size = FirmwareStatusText.sizeText(requireContext(), state.status?.updateSizeBytes) ?: return base
        return "$base\n\n" + getString(R.string.device_firmware_confirm_cellular_note, size)
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the device id.
         */
        const val ARG_DEVICE_ID = "device_id"

        fun newInstance(deviceId: String) = FirmwareUpdateFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }
    }
}
