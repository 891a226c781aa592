/*
 * Shows a device's fallback mode as a list of selectable options and edits it through the device
 * settings view model. Once the view exists, the fragment binds the toolbar, intro and retry
 * button, and renders the current state once. While the view is at least STARTED, it runs the
 * entry refresh, the pending-setting reread and haptic feedback side by side, and re-renders on
 * each state emission. Picking an option sends the mode to the view model, and the resulting state
 * comes back through render.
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
import com.raltebex.app.databinding.FragmentDeviceFallbackBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import kotlinx.coroutines.launch

class DeviceFallbackFragment : Fragment(R.layout.fragment_device_fallback) {
    // Shares the view model owned by the device settings root fragment; opened from a push without it, owns its own.
    private val viewModel: DeviceSettingsViewModel by viewModels(
        ownerProducer = { parentFragmentManager.findFragmentByTag("device_settings_root") ?: this },
        factoryProducer = { DeviceViewModels.factory },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDeviceFallbackBinding.bind(view)
        RaltebexTopAppBar.bind(
            toolbar = binding.appBar.topAppBar,
            titleRes = R.string.device_settings_fallback_title,
            navigationContentDescriptionRes = R.string.device_detail_back,
            onNavigate = { parentFragmentManager.popBackStack() },
        )
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.device_settings_fallback_body))
        binding.buttonFallbackRetry.setOnClickListener { viewModel.refresh() }
        // Rendering synchronously fills the views before collection begins, which waits until the
        // view reaches STARTED.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels every child coroutine when the view drops below STARTED
            // and relaunches them on restart, so the entry refresh and reread repeat each time the
            // screen returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.refreshOnEntry(setOf(SettingsSyncFamily.FALLBACK))
                }
                launch {
                    // Each emission plays exactly one haptic: reject when the flag is true,
                    // confirm otherwise.
                    viewModel.syncFeedback.collect { rejected ->
                        if (rejected) {
                            ActionHaptics.reject(binding.root)
                        } else {
                            ActionHaptics.confirm(binding.root)
                        }
                    }
                }
                launch {
                    viewModel.rereadPendingSettings(SettingsSyncFamily.FALLBACK)
                }
                // This collect suspends the block indefinitely, so it must come after the sibling
                // launches or they would never start.
                viewModel.state.collect { state ->
                    render(binding, state)
                }
            }
        }
    }

    private fun render(binding: FragmentDeviceFallbackBinding, state: DeviceSettingsUiState) {
        // The spinner shows only before the first successful load; later refreshes leave the
        // existing list on screen.
        if (state.loading && !state.loaded) {
            binding.progress.show()
        } else {
            binding.progress.hide()
        }
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.render(binding.textFallbackError, state.fallbackFailure)
        SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)
        val fallback = state.fallback
        val syncPresentation = state.syncPresentation(SettingsSyncFamily.FALLBACK)
        // With no fallback data the list is empty. Writing is blocked for non-owners and while a
        // fallback write is in flight, and the write target is passed only during that write.
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerFallbackOptions,
            values = fallback?.supportedModes.orEmpty(),
            selected = fallback?.effectiveMode,
            canWrite = state.isOwner && !state.fallbackWriting,
            label = ::fallbackModeLabel,
            body = ::fallbackModeBody,
            badge = { value ->
                if (value == fallback?.effectiveMode) {
                    // Only the selected row gets a badge: offline wins, a pending status shows
                    // none, and any other status is formatted from syncStatus.
                    when {
                        syncPresentation.offline -> getString(R.string.device_settings_sync_offline_note)
                        fallback?.syncStatus == "pending" -> null
                        else -> DeviceSyncStatusText.badge(requireContext(), fallback?.syncStatus)
                    }
                } else {
                    null
                }
            },
            syncing = { value -> value == fallback?.effectiveMode && syncPresentation.spinning },
            leadingIcon = { R.drawable.ic_wifi_24 },
            writingTarget = if (state.fallbackWriting) state.fallbackWritingTarget else null,
            onSelect = { viewModel.setFallbackMode(it) },
        )
        // GONE rather than INVISIBLE, so a hidden retry button takes no space.
        binding.buttonFallbackRetry.visibility = if (syncPresentation.retry) View.VISIBLE else View.GONE
    }

    private fun fallbackModeLabel(mode: String): String? =
        DeviceSettingsRowValues.fallbackLabel(requireContext(), mode)

    /**
     * Only these two mode strings have a description; any other yields null.
     */
    private fun fallbackModeBody(mode: String): String? = when (mode) {
        "data_saver" ->
            getString(R.string.device_settings_fallback_data_saver_body)
        "event_priority" ->
            getString(R.string.device_settings_fallback_event_priority_body)
        else -> null
    }

    companion object {
        /**
         * Stores the device id under "device_id" in the arguments.
         */
        fun newInstance(deviceId: String): DeviceFallbackFragment =
            DeviceFallbackFragment().apply { arguments = bundleOf("device_id" to deviceId) }
    }
}
