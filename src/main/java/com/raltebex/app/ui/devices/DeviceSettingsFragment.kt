/*
 * Shows and edits the settings of one device. On view creation it restores a cached display
 * snapshot from the activity-scoped presentation view model, and it stores that snapshot again
 * when the view is destroyed. Card clicks open child screens in device_list_container on the back
 * stack. render maps the whole DeviceSettingsUiState onto the binding: once at once, then again
 * through observeDeviceSettings while the view is STARTED. The event-notification switch reads the
 * shared arming mode from dashboardArming and records write results back into it. Factory reset
 * and device removal each need two confirm dialogs. The companion's binders take only a binding,
 * state and context, so they can run without a fragment instance.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.databinding.FragmentDeviceSettingsBinding
import com.raltebex.app.databinding.ViewSettingsSyncStatusBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.geofence.GeofenceLocationFragment
import com.raltebex.app.ui.pairing.DeviceWifiSetupFragment
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * View models from viewModels live as long as this fragment. Those from activityViewModels are
 * shared with other screens in the activity and outlive this fragment's view.
 */
class DeviceSettingsFragment : Fragment(R.layout.fragment_device_settings) {

    /**
     * Its deviceId keys the snapshot map, the list role, the arming mode and every child screen
     * opened from here.
     */
    internal val viewModel: DeviceSettingsViewModel by viewModels { DeviceViewModels.factory }
    /**
     * Activity-scoped holder whose settings map keeps one display snapshot per device id, so it
     * survives this fragment's view being destroyed.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()
    internal val zonesViewModel: DetectionZonesViewModel by viewModels { DeviceViewModels.factory }
    /**
     * Shared device list whose state supplies this device's role before the settings state knows
     * it.
     */
    internal val devicesList: DeviceListViewModel by activityViewModels { DeviceViewModels.factory }
    /**
     * Shared arming state. bindEventNotifications and bindRowValues read this device's mode from
     * it, and the switch handler records write results into it.
     */
    private val dashboardArming: DashboardArmingViewModel by activityViewModels {
        DeviceViewModels.factory
    }
    /**
     * The factory reads viewModel.deviceId, so this view model is built lazily on first access,
     * which happens in DeviceControlsBinder.bind during onViewCreated.
     */
    internal val heaterCommands: DeviceCommandsViewModel by viewModels {
        DeviceViewModels.commandsFactory(viewModel.deviceId)
    }

    override fun onDestroyView() {
        // Saved before super so the next view of this device, even in a new fragment instance,
        // starts from the last shown values instead of a blank screen.
        presentation.settings[viewModel.deviceId] = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the first render below so the first frame shows cached values. The map
        // holds no entry for a device that has not been shown yet.
        viewModel.restorePresentation(presentation.settings[viewModel.deviceId])
        // The list's role is applied so owner-only rows can be decided before the device details
        // arrive.
        viewModel.applyListRole(devicesList.state.value.roleFor(viewModel.deviceId))
        val binding = FragmentDeviceSettingsBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.device_settings_title,
            R.string.device_detail_back,
        ) { parentFragmentManager.popBackStack() }
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.swipeRefresh.applyMaterialColors()
        binding.cardRecording.setOnClickListener {
            openChild(RecordingPolicyFragment.newInstance(viewModel.deviceId))
        }
        binding.cardTimelapse.setOnClickListener {
            openChild(TimelapseConfigFragment.newInstance(viewModel.deviceId))
        }
        binding.cardLiveStartup.setOnClickListener {
            openChild(DeviceLiveStartupFragment.newInstance(viewModel.deviceId))
        }
        binding.cardDetectionZones.setOnClickListener {
            // Re-checks the same rule that sets the card's enabled state, using current values, so
            // a click never opens the editor while the device is unknown or offline.
            // prepareEditorSession runs before the editor is created.
            if (detectionZonesRowEnabled(viewModel.state.value, zonesViewModel.state.value)) {
                zonesViewModel.prepareEditorSession()
                openChild(DetectionZonesLiveEditorFragment.newInstance(viewModel.deviceId))
            }
        }
        binding.cardHealth.setOnClickListener {
            openChild(DeviceHealthFragment.newInstance(viewModel.deviceId))
        }
        binding.cardWifiSetup.setOnClickListener {
            openChild(DeviceWifiSetupFragment.newInstance(viewModel.deviceId))
        }
        binding.cardConnectionType.setOnClickListener {
            openChild(ConnectionTypeFragment.newInstance(viewModel.deviceId))
        }
        binding.cardFallback.setOnClickListener {
            openChild(DeviceFallbackFragment.newInstance(viewModel.deviceId))
        }
        binding.cardCellular.setOnClickListener {
            openChild(DeviceCellularFragment.newInstance(viewModel.deviceId))
        }
        binding.cardGeofence.setOnClickListener {
            openChild(GeofenceLocationFragment.newInstance(viewModel.deviceId))
        }
        binding.switchEventNotifications.setOnClickListener {
            // A null result means the notification state can't be decided yet.
            // bindEventNotifications hides the row in that case, so the click is ignored.
            val enabled = viewModel.state.value.eventNotificationsOn(
                dashboardArming.state.value.modeFor(viewModel.deviceId),
            ) ?: return@setOnClickListener
            // Keep the switch on the current state until the write completes.
            binding.switchEventNotifications.isChecked = enabled
            // The id is captured here, and the callback records its value under it in the shared
            // arming state. bindEventNotifications then reads that state to set the switch.
            val deviceId = viewModel.deviceId
            viewModel.setEventNotifications(!enabled) { dashboardArming.record(deviceId, it) }
        }
        binding.cardOrientation.setOnClickListener {
            openChild(DeviceOrientationFragment.newInstance(viewModel.deviceId))
        }
        binding.cardPairingCode.setOnClickListener { showPairingCode() }
        binding.cardOsd.setOnClickListener {
            // Matches the row visibility set in bindRowValues, so a hidden OSD row can't open its
            // screen.
            if (viewModel.state.value.showsOsd) {
                openChild(OsdSettingsFragment.newInstance(viewModel.deviceId))
            }
        }
        binding.cardFactoryReset.setOnClickListener { showFactoryResetConfirm() }
        binding.cardRemoveDevice.setOnClickListener { showRemoveDeviceConfirm() }
        binding.switchRemoveDeviceCellularConfirm.setOnClickListener {
            // By the time the click listener runs, isChecked already holds the toggled value, so
            // that value is sent as the new confirmation.
            viewModel.setCellularPlanTransferConfirmed(binding.switchRemoveDeviceCellularConfirm.isChecked)
        }
        binding.cardVoicePrompt.setOnClickListener {
            openChild(VoicePromptChoiceFragment.newInstance(viewModel.deviceId))
        }
        // Renders the current state at once, so the screen is filled before the collector started
        // below delivers its first value.
        render(binding, viewModel.state.value)
        DeviceControlsBinder.bind(this, binding.deviceControls, heaterCommands)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle restarts the collection each time the view reaches STARTED and
            // cancels it when the view drops below STARTED, so no rendering happens while it is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { observeDeviceSettings(this@DeviceSettingsFragment, binding) }
        }
    }

    /**
     * Shared by the orientation, fallback and voice-prompt rows. Each passes its own sync views,
     * spinner, SettingsSyncPresentation and family-specific failure.
     */
    private fun bindSyncStatus(
        views: ViewSettingsSyncStatusBinding,
        progress: View,
        sync: SettingsSyncPresentation,
        failure: DevicesResult<*>?,
        renderError: (TextView, DevicesResult<*>?) -> Unit = DevicesErrorText::render,
    ) {
        renderError(views.textSyncError, failure)
        views.buttonSyncRetry.visibility = if (sync.retry) View.VISIBLE else View.GONE
        // Retry refreshes the whole screen, not only this one settings family.
        views.buttonSyncRetry.setOnClickListener { viewModel.refresh() }
        // A failure hides the spinner even while syncing. INVISIBLE keeps the spinner's layout
        // space, so the row doesn't shift as syncs start and stop.
        progress.visibility = if (sync.spinning && failure == null) View.VISIBLE else View.INVISIBLE
        // The content description follows spinning alone, so it stays set when a failure has
        // hidden the spinner.
        progress.contentDescription = if (sync.spinning) getString(R.string.device_settings_sync_syncing) else null
        SettingsOptionList.text(
            views.textSyncNote,
            if (sync.offline) getString(R.string.device_settings_sync_offline_note) else null,
        )
    }

    private fun showPairingCode() {
        // Uses the view lifecycle scope, so the suspending dialog work is cancelled when this view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { showPairingCodeDialog() }
    }

    internal fun renderDetectionZonesEntry(
        binding: FragmentDeviceSettingsBinding,
        state: DeviceSettingsUiState,
        zones: DetectionZonesUiState,
    ) {
        // Passes this fragment's context to the static binder that unit-level callers can also
        // use.
        bindDetectionZonesRow(binding, state, zones, requireContext())
    }

    /**
     * Swaps whatever fragment is in device_list_container for the child and adds the transaction
     * to the back stack, so back returns to this screen. Setting reordering allowed lets the
     * fragment manager optimise how the transaction runs.
     */
    private fun openChild(child: Fragment) {
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, child)
            .addToBackStack(null)
            .commit()
    }

    internal fun render(binding: FragmentDeviceSettingsBinding, state: DeviceSettingsUiState) {
        // The full-screen progress shows only on a first load. Once loaded=true, a reload shows
        // only the swipe indicator. For example, loading=true with loaded=true keeps the progress
        // hidden.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        // Only ends the swipe indicator. Starting it is left to the user's swipe gesture.
        if (!state.loading) binding.swipeRefresh.isRefreshing = false
        DevicesErrorText.render(binding.textError, state.failure)
        bindSyncStatus(binding.syncOrientation, binding.progressOrientationSync, state.syncPresentation(SettingsSyncFamily.ORIENTATION), state.orientationFailure, DevicesErrorText::render)
        bindSyncStatus(binding.syncFallback, binding.progressFallbackSync, state.syncPresentation(SettingsSyncFamily.FALLBACK), state.fallbackFailure)
        DevicesErrorText.render(binding.textFactoryResetError, state.factoryResetFailure)
        DevicesErrorText.render(binding.textRemoveDeviceEligibilityError, state.transferEligibilityFailure)
        DevicesErrorText.render(binding.textRemoveDeviceError, state.releaseErrorFailure)
        bindHeader(binding, state)
        // While the pending-firmware notice shows, the card is disabled and no voice value
        // appears.
        binding.cardVoicePrompt.isEnabled = !state.showsVoicePromptPendingFirmwareNotice
        val voicePrompt = state.voicePrompt
        // A value appears only when voice prompts are supported and labelRes has a label for the
        // chosen voice. Otherwise voiceValue is null, and the value view is hidden.
        val voiceValue = if (!state.showsVoicePromptPendingFirmwareNotice && voicePrompt?.supported == true) {
            VoicePromptChoiceFragment.labelRes(voicePrompt.voicePromptVoice)?.let { getString(it) }
        } else {
            null
        }
        binding.valueVoicePrompt.text = voiceValue
        binding.valueVoicePrompt.isVisible = voiceValue != null
        binding.noticeVoicePrompt.isVisible = state.showsVoicePromptPendingFirmwareNotice
        bindSyncStatus(binding.syncVoicePrompt, binding.progressVoicePromptSync, state.syncPresentation(SettingsSyncFamily.VOICE_PROMPT), state.voicePromptFailure)
        // Reads the zones view model's current value, so this row reflects zone state as of this
        // render call.
        renderDetectionZonesEntry(
            binding,
            state,
            zonesViewModel.state.value,
        )
        renderRowValues(binding, state, requireContext())
        bindEventNotifications(binding, state, dashboardArming.state.value.modeFor(viewModel.deviceId))
        renderFactoryReset(binding, state)
        renderRemoveDevice(binding, state)
        // Runs last, after the visibility changes above such as the cellular group, so positions
        // are computed from the final layout.
        updateGroupPositions(binding)
    }

    private fun renderRowValues(binding: FragmentDeviceSettingsBinding, state: DeviceSettingsUiState, context: Context) {
        bindRowValues(binding, state, context, dashboardArming.state.value.modeFor(viewModel.deviceId))
    }

    private fun renderFactoryReset(binding: FragmentDeviceSettingsBinding, state: DeviceSettingsUiState) {
        binding.rowFactoryReset.isVisible = state.isOwner
        // The card stays disabled while a reset is sending or being polled, so a second reset
        // can't be started from it.
        binding.cardFactoryReset.isEnabled = !state.factoryResetting && !state.factoryResetPolling
        // Branch order decides the text. Polling wins. An accepted reset with no terminal status
        // and no expiry still reads as sent. Expiry beats any terminal status. Only "FAILED" gets
        // failure text, and every other case shows nothing. For example, accepted with terminal
        // "FAILED" and not expired skips the sent branch and shows the failure text with its
        // reason.
        val status = when {
            state.factoryResetPolling -> getString(R.string.device_settings_factory_reset_sent)
            state.factoryResetAccepted && state.factoryResetTerminalStatus == null && !state.factoryResetExpired -> getString(R.string.device_settings_factory_reset_sent)
            state.factoryResetExpired -> getString(R.string.device_detail_command_expired)
            state.factoryResetTerminalStatus == "FAILED" -> DeviceCommandStatusText.failedText(requireContext(), getString(R.string.device_detail_command_failed), state.factoryResetFailReason)
            state.factoryResetTerminalStatus == "SUCCEEDED" -> null
            else -> null
        }
        // A null status becomes empty text and hides the view.
        binding.textFactoryResetStatus.text = status.orEmpty()
        binding.textFactoryResetStatus.isVisible = status != null
    }

    private fun showFactoryResetConfirm() {
        // The second dialog's message is built from the state at the moment Continue is tapped.
        // Only its positive button calls factoryResetLocal. Cancelling either dialog changes
        // nothing.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.device_settings_factory_reset)
            .setMessage(R.string.device_settings_factory_reset_body)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.device_settings_factory_reset_continue) { _, _ ->
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.device_settings_factory_reset_confirm_title)
                    .setMessage(viewModel.state.value.confirmMessage(SdCardNoteDialog.FACTORY_RESET, ::getString))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.device_settings_factory_reset_confirm_action) { _, _ ->
                        viewModel.factoryResetLocal()
                    }
                    .show()
            }
            .show()
    }

    private fun renderRemoveDevice(binding: FragmentDeviceSettingsBinding, state: DeviceSettingsUiState) {
        // Ownership drives the row, its container and the warnings container together.
        val visibility = if (state.isOwner) View.VISIBLE else View.GONE
        binding.rowRemoveDevice.visibility = visibility
        binding.containerRemoveDevice.visibility = visibility
        binding.cardRemoveDevice.isEnabled = state.canSubmitRelease
        // Clears old warnings first, so repeated renders rebuild the list instead of appending
        // duplicates.
        binding.containerRemoveDeviceWarnings.removeAllViews()
        binding.containerRemoveDeviceWarnings.visibility = visibility
        if (state.isOwner) {
            // A null eligibility or warning list adds nothing. Warnings with a null or empty
            // message are skipped.
            state.transferEligibility?.warnings.orEmpty().forEach { warning ->
                val message = warning.message?.takeIf { it.isNotEmpty() }
                if (message != null) {
                    // The theme wrapper applies the RaltebexListFooter style to a view created in
                    // code, since no layout inflation is involved.
                    val row = TextView(ContextThemeWrapper(requireContext(), R.style.RaltebexListFooter))
                    row.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                    row.text = message
                    binding.containerRemoveDeviceWarnings.addView(row)
                }
            }
        }
        binding.switchRemoveDeviceCellularConfirm.visibility =
            if (state.isOwner && state.needsCellularPlanConfirmation) View.VISIBLE else View.GONE
        binding.switchRemoveDeviceCellularConfirm.isChecked = state.cellularPlanTransferConfirmed
        // Once a release receipt exists, the confirmation switch is locked in its current
        // position.
        binding.switchRemoveDeviceCellularConfirm.isEnabled = state.releaseReceipt == null
        // The released status text appears only after a receipt exists.
        text(
            binding.textRemoveDeviceStatus,
            state.releaseReceipt?.let { getString(R.string.device_settings_remove_device_released) },
        )
        text(binding.textRemoveDeviceRestartNote, state.releaseRestartNoteRes?.let { getString(it) })
    }

    private fun showRemoveDeviceConfirm() {
        // Same two-step pattern as factory reset. Only the second dialog's positive button calls
        // releaseDevice, with an SD-card note message taken from the state when Continue is
        // tapped.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.device_settings_remove_device)
            .setMessage(R.string.device_settings_remove_device_body)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.device_settings_remove_device_continue) { _, _ ->
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.device_settings_remove_device_confirm_title)
                    .setMessage(viewModel.state.value.confirmMessage(SdCardNoteDialog.REMOVE_CAMERA, ::getString))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.device_settings_remove_device_confirm_action) { _, _ ->
                        viewModel.releaseDevice()
                    }
                    .show()
            }
            .show()
    }

    /**
     * An empty string is hidden just like null.
     */
    private fun text(view: TextView, value: String?) {
        view.text = value ?: ""
        view.isVisible = !value.isNullOrEmpty()
    }

    companion object {
        const val TAG = "device_settings_root"
        /**
         * Bundle key under which newInstance stores the device id.
         */
        const val ARG_DEVICE_ID = "device_id"

        fun newInstance(deviceId: String): DeviceSettingsFragment = DeviceSettingsFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }

        internal fun bindDetectionZonesRow(
            binding: FragmentDeviceSettingsBinding,
            state: DeviceSettingsUiState,
            zones: DetectionZonesUiState,
            context: Context,
        ) {
            // Prefers the zones view model's device, falling back to the settings state's device
            // when it has none.
            val device = zones.device ?: state.device
            val rowStatus = DetectionZonesUiState.rowStatus(device, zones.zones)
            binding.cardDetectionZones.isEnabled = detectionZonesRowEnabled(state, zones)
            // Only OFFLINE and REJECTED show a notice. Every other status hides it.
            when (rowStatus) {
                DetectionZonesRowStatus.OFFLINE -> {
                    binding.noticeDetectionZones.setText(R.string.detection_zones_offline)
                    binding.noticeDetectionZones.visibility = View.VISIBLE
                }
                DetectionZonesRowStatus.REJECTED -> {
                    binding.noticeDetectionZones.setText(R.string.detection_zones_last_rejected)
                    binding.noticeDetectionZones.visibility = View.VISIBLE
                }
                else -> binding.noticeDetectionZones.visibility = View.GONE
            }
            // INVISIBLE keeps the row width stable while syncs start and stop.
            binding.progressDetectionZonesSync.visibility =
                if (rowStatus == DetectionZonesRowStatus.SYNCING) View.VISIBLE else View.INVISIBLE
            val rowSetting = DetectionZonesUiState.rowSetting(device)
            // No text resource for the setting means no count text, and bindRowValue then hides
            // the view.
            val countValue = DetectionZonesUiState.rowSettingTextRes(rowSetting)?.let {
                context.getString(it)
            }
            binding.countDetectionZones.bindRowValue(countValue)
        }

        /**
         * Shared by the row binder and the click handler. A null device gives false. So does an
         * OFFLINE status, even when zones are loaded.
         */
        internal fun detectionZonesRowEnabled(
            state: DeviceSettingsUiState,
            zones: DetectionZonesUiState,
        ): Boolean {
            val device = zones.device ?: state.device
            return device != null && DetectionZonesUiState.rowStatus(device, zones.zones) != DetectionZonesRowStatus.OFFLINE
        }

        internal fun bindRowValues(
            binding: FragmentDeviceSettingsBinding,
            state: DeviceSettingsUiState,
            context: Context,
            armingSharedMode: String? = null,
        ) {
            binding.rowOsd.isVisible = state.showsOsd
            binding.rowPairingCode.isVisible = state.showsPairingCodeRow
            binding.valueOrientation.bindRowValue(DeviceSettingsRowValues.orientation(context, state))
            binding.valueLiveStartup.bindRowValue(DeviceSettingsRowValues.liveStartup(context, state))
            binding.valueRecording.bindRowValue(DeviceSettingsRowValues.recording(context, state))
            binding.badgeRecordingPowerSaving.isVisible = DeviceSettingsRowValues.recordingPowerSaving(state)
            binding.valueWifiSetup.bindRowValue(DeviceSettingsRowValues.wifiSsid(state.device))
            binding.valueConnectionType.bindRowValue(DeviceSettingsRowValues.connection(context, state))
            binding.valueFallback.bindRowValue(DeviceSettingsRowValues.fallback(context, state))
            // Hidden both when the device is unknown and when it has no SIM.
            binding.groupCellular.visibility = if (state.device?.sim == null) View.GONE else View.VISIBLE
        }

        internal fun bindEventNotifications(
            binding: FragmentDeviceSettingsBinding,
            state: DeviceSettingsUiState,
            armingSharedMode: String?,
        ) {
            // A null result hides the whole row and leaves the switch's checked state untouched.
            val enabled = state.eventNotificationsOn(armingSharedMode)
            binding.rowEventNotifications.isVisible = enabled != null
            enabled?.let { binding.switchEventNotifications.isChecked = it }
            // Enabling depends only on write permission, not on whether a write is running. The
            // spinner replaces the icon while armingWriting is true.
            binding.switchEventNotifications.isEnabled = state.canWriteArming
            binding.progressEventNotifications.visibility =
                if (state.armingWriting) View.VISIBLE else View.INVISIBLE
            binding.iconEventNotifications.visibility =
                if (state.armingWriting) View.INVISIBLE else View.VISIBLE

            // The owner-only note shows only when a role is known from the device or from the list
            // and the user isn't the owner. With both roles null it stays hidden.
            val showOwnerOnly = (state.device?.role != null || state.listRole != null) &&
                !state.isOwner
            binding.textArmingOwnerOnly.isVisible = showOwnerOnly

            val exemptions = state.arming
            // Each exemption line shows only when the arming data explicitly sets that flag to
            // true. Missing data hides both lines.
            binding.textArmingRecording.isVisible = exemptions?.recordingUnaffected == true
            binding.textArmingHealth.isVisible = exemptions?.deviceHealthAlertsExempt == true
            DevicesErrorText.render(binding.textArmingError, state.armingFailure)
        }

        internal fun updateGroupPositions(binding: FragmentDeviceSettingsBinding) {
            // The groups are passed in this fixed top-to-bottom order, after render has set their
            // visibility.
            SettingsList.updatePositions(
                *arrayOf(
                    binding.groupNetwork,
                    binding.groupCellular,
                    binding.groupPower,
                    binding.groupVideo,
                    binding.groupDetection,
                    binding.groupArming,
                    binding.groupGeneral,
                ),
            )
        }

        private fun TextView.bindRowValue(value: String?) {
            text = value ?: ""
            isVisible = !value.isNullOrEmpty()
        }

        internal fun bindHeader(binding: FragmentDeviceSettingsBinding, state: DeviceSettingsUiState) {
            val context = binding.root.context
            val device = state.device
            binding.textDeviceName.text = device?.displayName ?: ""
            // Any onlineState other than "ONLINE" or "OFFLINE", including a null device, sets both
            // flags false. That hides the state text and the connection icon.
            val online = device?.onlineState == "ONLINE"
            val offline = device?.onlineState == "OFFLINE"
            binding.textOnlineState.setTextColor(
                MaterialColors.getColor(
                    binding.textOnlineState,
                    when {
                        offline -> androidx.appcompat.R.attr.colorError
                        else -> com.google.android.material.R.attr.colorOnSurfaceVariant
                    },
                ),
            )
            binding.textOnlineState.visibility = if (online || offline) View.VISIBLE else View.GONE
            when {
                online -> binding.textOnlineState.setText(R.string.home_tile_online)
                offline -> binding.textOnlineState.setText(R.string.home_tile_offline)
            }
            // Telemetry's network wins over activeUplink when both are present.
            val uplink = device?.telemetry?.network ?: device?.activeUplink
            val signalLevel = SignalLevel.level(device?.telemetry?.rssiDbm, uplink)
            // signal is true for Wi-Fi and false for cellular. A null value, meaning an unknown
            // uplink, hides the icon even while online.
            val signal = SignalLevel.isWifi(uplink)
            binding.imageConnection.visibility = if (offline || (online && signal != null)) View.VISIBLE else View.GONE
            when {
                offline -> {
                    binding.imageConnection.setImageResource(R.drawable.ic_cloud_off_24)
                    binding.imageConnection.contentDescription = context.getString(R.string.home_tile_offline)
                }
                online && signal != null -> {
                    binding.imageConnection.setImageResource(
                        if (signalLevel == null) {
                            if (signal) R.drawable.ic_wifi_24 else R.drawable.ic_sim_card_24
                        } else {
                            if (signal) R.drawable.signal_wifi_level else R.drawable.signal_cellular_level
                        },
                    )
                    signalLevel?.let { binding.imageConnection.setImageLevel(it) }
                    binding.imageConnection.contentDescription =
                        signalLevel?.let { context.getString(SignalLevel.levelLabelRes(it)) }
                }
            }
            // Battery shows only while online, so stale telemetry is hidden for offline or unknown
            // devices.
            val battery = device?.telemetry?.batteryPercent?.takeIf { online }
            binding.imageBattery.visibility = if (battery == null) View.GONE else View.VISIBLE
            binding.textBattery.visibility = if (battery == null) View.GONE else View.VISIBLE
            binding.imageBattery.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            battery?.let {
                // Scales the percentage to the drawable level range, which runs 0 to 10000. For
                // example, 42 percent becomes level 4200.
                binding.imageBattery.setImageLevel(it * 100)
                binding.textBattery.text = context.getString(R.string.devices_battery_percent, it)
            }
            // When offline, the cloud icon is excluded from accessibility, and the online-state
            // text carries that information.
            binding.imageConnection.importantForAccessibility =
                if (offline) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }
}
