/*
 * Shows one device's on-screen-display settings: a row per display position with its current
 * content and sync state, plus retry and restore-defaults buttons. The ViewModel is shared with
 * the fragment tagged "device_settings_root", so that fragment must be in the parent manager
 * before viewModel is first read. onViewCreated renders the current state once. While started, it
 * refreshes the OSD family, re-reads pending settings, plays haptics on sync feedback and
 * re-renders on every state emission. The companion bind functions keep no state, and tapping a
 * row opens a position chooser.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.OsdPosition
import com.raltebex.app.databinding.FragmentOsdSettingsBinding
import com.raltebex.app.databinding.ItemOsdPositionBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import kotlinx.coroutines.launch

class OsdSettingsFragment : Fragment(R.layout.fragment_osd_settings) {
    /**
     * Scoping to the tagged root fragment lets this screen and the position chooser use the same
     * state. If no fragment carries the tag, requireNotNull throws on first access.
     */
    private val viewModel by viewModels<DeviceSettingsViewModel>(
        ownerProducer = { requireNotNull(parentFragmentManager.findFragmentByTag("device_settings_root")) },
        factoryProducer = { DeviceViewModels.factory },
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val binding = FragmentOsdSettingsBinding.bind(view)
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.osd_screen_title, R.string.device_detail_back) {
            parentFragmentManager.popBackStack()
        }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.osd_intro))
        binding.buttonSyncRetry.setOnClickListener { viewModel.retryOsd() }
        binding.buttonRestoreDefaults.setOnClickListener { viewModel.restoreOsdDefaults() }
        // Replaces the device list container and adds the transaction to the back stack, so back
        // or the app bar's popBackStack returns here. The trailing Unit is needed because commit()
        // returns an Int and bind expects (String) -> Unit.
        val openPosition = { position: String ->
            parentFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(
                    R.id.device_list_container,
                    OsdPositionChoiceFragment.newInstance(viewModel.deviceId, position),
                ).addToBackStack(null)
                .commit()
            Unit
        }
        // The whole ViewModel state is the render input.
        bind(binding, viewModel.state.value, layoutInflater, openPosition)
        // Coroutines inside repeatOnLifecycle are cancelled on stop and launched again on each
        // start. The refresh and re-read therefore run on every return to this screen, not only
        // once.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Refresh the OSD family on entry.
                launch { viewModel.refreshOnEntry(setOf(SettingsSyncFamily.OSD)) }
                // Haptic tick when a sync resolves: reject on failure, confirm otherwise.
                launch {
                    viewModel.syncFeedback.collect { failed ->
                        if (failed) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
                    }
                }
                // Re-read pending OSD settings each time the view starts.
                launch { viewModel.rereadPendingSettings(SettingsSyncFamily.OSD) }
                // This collect runs in the block itself and keeps it suspended until the lifecycle
                // drops below STARTED.
                viewModel.state.collect { bind(binding, it, layoutInflater, openPosition) }
            }
        }
    }

    companion object {
        fun newInstance(deviceId: String): OsdSettingsFragment =
            OsdSettingsFragment().apply {
                arguments = bundleOf("device_id" to deviceId)
            }

        // Binds chrome and position rows from the supplied state.
        internal fun bind(
            binding: FragmentOsdSettingsBinding,
            state: DeviceSettingsUiState,
            inflater: LayoutInflater,
            onPosition: (String) -> Unit,
        ) {
            bindChrome(binding, state)
            // Every call throws away all earlier rows and builds them again, so the same row is
            // never added twice. If showsOsd is false the container stays empty.
            binding.containerOptions.removeAllViews()
            // Rows are populated only when the OSD body is shown.
            if (state.showsOsd) {
                OsdPosition.values.forEach { position ->
                    val row = ItemOsdPositionBinding.inflate(inflater, binding.containerOptions, false)
                    // requireNotNull throws if OsdText has no label for a position in
                    // OsdPosition.values, so the two must cover the same positions.
                    row.textPosition.setText(requireNotNull(OsdText.position(position)))
                    // Content label for the position, if the OSD body has one.
                    val content =
                        state.osd?.contentAt(position)?.let {
                            // A null osd body or an empty position leaves content null, and that
                            // null is passed on to SettingsOptionList.text.
                            binding.root.context.getString(OsdText.content(it))
                        }
                    SettingsOptionList.text(row.textContent, content)
                    // Per-row sync note plus a spinner while the position is being replaced.
                    SettingsOptionList.text(
                        row.textSyncNote,
                        state.osdPositionNote(position)?.let(binding.root.context::getString),
                    )
                    // The spinner is shown only while this position's sync reports spinning. Other
                    // rows keep their spinner hidden.
                    val replacing = state.osdPositionSync(position).spinning
                    row.progressSync.visibility = if (replacing) View.VISIBLE else View.GONE
                    // The description is cleared while the spinner is hidden, so a GONE spinner
                    // carries no syncing label.
                    row.progressSync.contentDescription =
                        if (replacing) {
                            binding.root.context.getString(R.string.device_settings_sync_syncing)
                        } else {
                            null
                        }
                    // The click handler captures this row's position string and passes it to
                    // onPosition, which is openPosition when called from onViewCreated.
                    row.cardPosition.setOnClickListener { onPosition(position) }
                    binding.containerOptions.addView(row.root)
                }
            }
            // Update row positions after the last row.
            SettingsList.updatePositions(binding.containerOptions)
            // Restore-defaults shows only when the OSD body is shown and has a default request.
            binding.buttonRestoreDefaults.visibility =
                if (state.showsOsd && state.osd?.osdDefaults?.request != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // isEnabled is set apart from visibility, so the button can be visible but disabled
            // when canWriteOsd is false.
            binding.buttonRestoreDefaults.isEnabled = state.canWriteOsd
        }

        // Chrome-only binding: loading, errors, owner notice and retry.
        internal fun bindChrome(
            binding: FragmentOsdSettingsBinding,
            state: DeviceSettingsUiState,
        ) {
            // The spinner shows only on a first load. For example, loading=true with loaded=true,
            // as in a refresh after data arrived, keeps it hidden.
            if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
            DevicesErrorText.render(binding.textError, state.failure)
            DevicesErrorText.render(binding.textOsdError, state.osdFailure)
            SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)
            // Retry shows only for the owner when the OSD sync offers a retry.
            binding.buttonSyncRetry.visibility =
                if (state.showsOsd && state.isOwner &&
                    state.syncPresentation(SettingsSyncFamily.OSD).retry
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // As with restore defaults, retry can be visible but disabled when the OSD cannot be
            // written.
            binding.buttonSyncRetry.isEnabled = state.canWriteOsd
        }
    }
}
