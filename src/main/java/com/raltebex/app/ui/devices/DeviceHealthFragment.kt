/*
 * Builds the device health screen from one shared settings state: the device name, localization,
 * generated metric sections, sync status for rename and localization, SD card storage, and a
 * two-step SD format flow. The view model is fetched from the fragment tagged
 * "device_settings_root" in the parent fragment manager, so this screen and its siblings read and
 * change the same state. onViewCreated wires the click handlers and renders the current state
 * once. Then, while the view is started, it triggers entry refreshes, plays haptics for sync
 * results and re-renders on every state emission. Child screens replace device_list_container and
 * are added to the back stack.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.databinding.FragmentDeviceHealthBinding
import com.raltebex.app.databinding.ViewSettingsSyncStatusBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.applyMaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class DeviceHealthFragment : Fragment(R.layout.fragment_device_health) {

    // Shares the view model owned by the device settings root fragment.
    private val viewModel: DeviceSettingsViewModel by viewModels(
        ownerProducer = { requireNotNull(parentFragmentManager.findFragmentByTag("device_settings_root")) },
        factoryProducer = { DeviceViewModels.factory },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDeviceHealthBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.health_screen_title,
            navigationContentDescriptionRes = R.string.device_detail_back,
        ) { parentFragmentManager.popBackStack() }
        SettingsIntro.bind(
            binding.settingsIntro,
            getString(R.string.device_settings_general_intro),
        )
        // The swipe indicator is not stopped here; render clears it once a state arrives with
        // loading false.
        binding.swipeRefresh.setOnRefreshListener { viewModel.refreshGeneral() }
        binding.swipeRefresh.applyMaterialColors()

        binding.cardRename.setOnClickListener {
            // Taps from non-owners are ignored here, and bindGeneralRows also disables the card
            // for non-owners and while a rename is in progress.
            if (viewModel.state.value.isOwner) {
                DeviceRenameDialog.show(
                    fragment = this,
                    currentName = viewModel.state.value.device?.displayName.orEmpty(),
                    onSave = viewModel::rename,
                )
            }
        }
        binding.cardLocalization.setOnClickListener {
            openChild(DeviceLocalizationFragment.newInstance(viewModel.deviceId))
        }
        binding.cardAbout.setOnClickListener {
            openChild(DeviceAboutFragment.newInstance(viewModel.deviceId))
        }
        binding.buttonSdFormat.setOnClickListener { showSdFormatConfirm() }

        // Rendering the current value first fills the views before the collector below starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels this block when the view drops below STARTED and runs it
            // again on the next start, so the refresh and reread calls repeat each time the screen
            // returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.refreshOnEntry(setOf(SettingsSyncFamily.LOCALIZATION)) }
                launch { viewModel.rereadPendingSettings(SettingsSyncFamily.LOCALIZATION) }
                launch {
                    // A true emission means the device rejected the change and plays the reject
                    // haptic; false plays the confirm haptic.
                    viewModel.syncFeedback.collect { rejected ->
                        if (rejected) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
                    }
                }
                // Collected directly rather than launched, so this call suspends for as long as
                // the lifecycle block stays active.
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun openChild(fragment: Fragment) {
        // The transaction goes through the parent's manager with a null back stack name, so one
        // back press pops this child and shows the previous content again.
        parentFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun render(binding: FragmentDeviceHealthBinding, state: DeviceSettingsUiState) {
        // The blocking progress bar shows only for the first load: loading true with loaded false
        // shows it, while loading true with loaded true hides it and leaves the swipe indicator as
        // the only cue.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        if (!state.loading) binding.swipeRefresh.isRefreshing = false
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.render(binding.textRenameError, state.renameFailure)

        bindGeneralRows(binding, state)
        // The rename row tracks the deviceName sync status, but it shares localizationFailure with
        // the localization row below.
        bindSync(
            binding.syncRename,
            binding.progressRenameSync,
            settingsSyncPresentation(
                statuses = listOf(state.localization?.deviceName?.syncStatus),
                onlineState = state.device?.onlineState,
            ),
            state.localizationFailure,
        )
        bindSync(
            binding.syncLocalization,
            binding.progressLocalizationSync,
            settingsSyncPresentation(
                statuses = listOf(state.localization?.timezonePosix?.syncStatus),
                onlineState = state.device?.onlineState,
            ),
            state.localizationFailure,
        )

        renderStorage(binding, state)
    }

    private fun bindSync(
        binding: ViewSettingsSyncStatusBinding,
        progress: View,
        sync: SettingsSyncPresentation,
        failure: DevicesResult<*>?,
    ) {
        DevicesErrorText.render(binding.textSyncError, failure)
        binding.buttonSyncRetry.visibility = if (sync.retry) View.VISIBLE else View.GONE
        // The listener is set again on every render; each retry calls refreshGeneral.
        binding.buttonSyncRetry.setOnClickListener { viewModel.refreshGeneral() }
        // INVISIBLE keeps the spinner's layout space, so the row does not jump. A failure hides
        // the spinner even while sync is still spinning.
        progress.visibility = if (sync.spinning && failure == null) View.VISIBLE else View.INVISIBLE
        progress.contentDescription = if (sync.spinning) {
            getString(R.string.device_settings_sync_syncing)
        } else {
            null
        }
        SettingsOptionList.text(
            binding.textSyncNote,
            if (sync.offline) getString(R.string.device_settings_sync_offline_note) else null,
        )
    }

    private fun renderStorage(binding: FragmentDeviceHealthBinding, state: DeviceSettingsUiState) {
        val storage = state.device?.telemetry?.storage
        // The storage section needs both storage telemetry and the "sd_playback" capability token.
        // If either is missing, the section is hidden and the SD format views are left untouched.
        val visible = storage != null && "sd_playback" in state.capabilityTokens
        binding.sectionStorage.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible || storage == null) return
        val context = requireContext()
        SdStorageStatusRowBinder.bind(binding, context, storage)

        renderSdFormat(binding, state)
    }

    private fun renderSdFormat(binding: FragmentDeviceHealthBinding, state: DeviceSettingsUiState) {
        // When the entry is not offered, its progress, result and error views are reset so stale
        // format output does not show if the row appears again later.
        binding.rowSdFormat.isVisible = state.showsSdFormatEntry
        if (!state.showsSdFormatEntry) {
            binding.progressSdFormat.visibility = View.INVISIBLE
            binding.textSdFormatResult.visibility = View.GONE
            binding.textSdFormatError.visibility = View.GONE
            return
        }
        // Both the format request and the status polling that follows it count as running, and
        // either one disables the button so a second format cannot be started.
        val running = state.sdFormatting || state.sdFormatPolling
        binding.buttonSdFormat.isEnabled = !running
        binding.progressSdFormat.visibility = if (running) View.VISIBLE else View.INVISIBLE
        val resultText = SdFormatStatusText.resultText(
            status = state.sdFormatStatus,
            expired = state.sdFormatExpired,
            pendingFirmware = state.sdFormatPendingFirmware,
        )
        // A null result text from SdFormatStatusText hides the result line instead of showing an
        // empty one.
        if (resultText == null) {
            binding.textSdFormatResult.visibility = View.GONE
        } else {
            binding.textSdFormatResult.visibility = View.VISIBLE
            binding.textSdFormatResult.setText(resultText)
        }
        DevicesErrorText.render(binding.textSdFormatError, state.sdFormatFailure)
    }

    // Formatting needs two confirmations before it is requested.
    private fun showSdFormatConfirm() {
        // Both cancel buttons pass a null listener, so they only dismiss. formatSdCard is called
        // only from the second dialog's positive button.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.sd_format_action)
            .setMessage(R.string.sd_format_body)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.sd_format_continue) { _, _ ->
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.sd_format_confirm_title)
                    .setMessage(R.string.sd_format_confirm_message)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.sd_format_confirm_action) { _, _ -> viewModel.formatSdCard() }
                    .show()
            }
            .show()
    }

    companion object {
        const val ARG_DEVICE_ID = "device_id"

        /**
         * The container is cleared and rebuilt on every call, so repeated renders replace the
         * sections rather than stacking them. Each section becomes a full-width vertical group
         * that holds one field row per entry.
         */
        internal fun bindSections(
            inflater: LayoutInflater,
            binding: FragmentDeviceHealthBinding,
            sections: List<DeviceHealthTiles.Section>,
        ) {
            val container = binding.containerSections
            container.removeAllViews()
            sections.forEach { section ->
                val group = LinearLayout(container.context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                }
                section.rows.forEach { field ->
                    SettingsOptionList.field(
                        inflater = inflater,
                        container = group,
                        labelRes = field.labelRes,
                        value = field.value,
                        labelIconRes = field.labelIconRes,
                    )
                }
                // Every group gets the same top gap, including the first, and row positions are
                // updated only after the group is attached.
                group.setPadding(
                    0,
                    container.resources.getDimensionPixelSize(R.dimen.settings_list_group_gap),
                    0,
                    0,
                )
                container.addView(group)
                SettingsList.updatePositions(group)
            }
        }

        /**
         * These rows are refreshed on every render. The storage visibility here uses the same rule
         * as renderStorage, so both functions agree on whether the section is shown.
         */
        internal fun bindGeneralRows(binding: FragmentDeviceHealthBinding, state: DeviceSettingsUiState) {
            val context = binding.root.context
            binding.valueRename.setText(state.device?.displayName.orEmpty())
            // Disabling the card here blocks taps for non-owners and during an ongoing rename, in
            // addition to the owner check in the click handler.
            binding.cardRename.isEnabled = state.isOwner && !state.renaming
            binding.valueLocalization.bindValue(DeviceSettingsRowValues.localization(context, state))
            bindSections(
                inflater = LayoutInflater.from(context),
                binding = binding,
                sections = DeviceHealthTiles.generalSections(
                    device = state.device,
                    format = context.metricFormatter(),
                ),
            )
            val storage = state.device?.telemetry?.storage
            binding.sectionStorage.visibility =
                if (storage != null && "sd_playback" in state.capabilityTokens) View.VISIBLE else View.GONE
            binding.rowSdFormat.isVisible = state.showsSdFormatEntry
            // Storage rows are bound whenever telemetry has storage, even when the missing
            // capability token keeps the section hidden.
            storage?.let { SdStorageStatusRowBinder.bind(binding, context, it) }

            SettingsList.updatePositions(
                binding.groupName,
                binding.groupLocation,
                binding.groupStorage,
                binding.groupAbout,
            )
        }

        /**
         * The device id is stored in the arguments under ARG_DEVICE_ID, which keeps it across
         * fragment recreation.
         */
        fun newInstance(deviceId: String): DeviceHealthFragment =
            DeviceHealthFragment().apply {
                arguments = bundleOf(ARG_DEVICE_ID to deviceId)
            }
    }
}

/**
 * Only null hides the view; an empty string stays visible as a blank value.
 */
private fun TextView.bindValue(value: String?) {
    text = value
    visibility = if (value == null) View.GONE else View.VISIBLE
}
