/*
 * Shows one device's geofence settings: location permission status with grant buttons, an on/off
 * switch, option lists for the entered and exited modes, an area card that opens the area editor
 * dialog, and the monitoring status. State flows one way from the view model into render, while
 * user actions call view model setters. Permission results and each resume re-read the real grants
 * and push them to the view model. An activity-scoped cache keyed by device id saves a display
 * snapshot when the view is destroyed and restores it before the first render. pendingEnabled
 * holds the switch choice while a config write runs.
 */
package com.raltebex.app.ui.geofence

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentGeofenceLocationBinding
import com.raltebex.app.data.geofence.GeofencePermissions
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.devices.DeviceViewModels
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SettingsList
import com.raltebex.app.ui.devices.SettingsOptionList
import com.raltebex.app.ui.devices.SettingsPresentationViewModel
import com.raltebex.app.ui.devices.settingsDisplayOnly
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class GeofenceLocationFragment : Fragment(R.layout.fragment_geofence_location) {

    /**
     * Activity-scoped, so the per-device snapshot outlives this fragment's view and survives its
     * recreation.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()

    private val viewModel: GeofenceViewModel by viewModels {
        DeviceViewModels.factory
    }

    /**
     * Both launchers ignore the result payload and re-read permissions from the context instead.
     * The displayed state therefore reflects the actual grants, not only what the callback
     * reported.
     */
    private val foregroundLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { publishPermissions() }

    private val backgroundLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { publishPermissions() }

    // Switch value chosen by the user while the config write is still running.
    private var pendingEnabled: Boolean? = null

    override fun onDestroyView() {
        // Saves what is currently shown under this device id, so a recreated view can start from
        // the same values.
        presentation.geofence.put(viewModel.deviceId, viewModel.state.value.settingsDisplayOnly())
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.restorePresentation(presentation.geofence.get(viewModel.deviceId))
        val binding = FragmentGeofenceLocationBinding.bind(view)
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.geofence_title, R.string.device_detail_back) {
            parentFragmentManager.popBackStack()
        }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.geofence_intro))
        binding.buttonGrantForeground.setOnClickListener { requestForegroundLocation() }
        binding.buttonGrantBackground.setOnClickListener { requestBackgroundLocation() }
        // A click listener, not a checked-change listener, so render setting isChecked
        // programmatically never triggers a write.
        binding.switchEnabled.setOnClickListener {
            val next = binding.switchEnabled.isChecked
            pendingEnabled = next
            viewModel.setEnabled(next)
        }
        binding.textAreaLocalOnly.text = getString(
            R.string.geofence_area_local_only,
            getString(R.string.app_name),
        )
        binding.cardArea.setOnClickListener {
            // The tag check stops a fast double tap from stacking a second editor dialog, and also
            // skips opening one when the child manager already holds a restored dialog.
            if (childFragmentManager.findFragmentByTag("geofence_area_editor") == null) {
                GeofenceAreaEditorDialog().show(childFragmentManager, "geofence_area_editor")
            }
        }
        SettingsList.updatePositions(binding.groupArea)
        // Re-reads permissions on every resume. This covers coming back from the system settings
        // page, which gives no result callback.
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) publishPermissions()
            },
        )

        // Renders once right away with the current value, so the view is filled before collection
        // starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // Each time the view reaches STARTED, this refreshes and then collects. Collection is
            // cancelled when the view stops.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun publishPermissions() {
        viewModel.onPermissionsChanged(GeofencePermissions.read(requireContext()))
    }

    /**
     * The launcher runs only from the dialog's positive button. Cancel does nothing, so no
     * permission request is made.
     */
    internal fun requestForegroundLocation() = withLocationDisclosure {
        foregroundLauncher.launch(GeofencePermissions.FOREGROUND_REQUEST)
    }

    private fun withLocationDisclosure(
        @StringRes titleRes: Int? = null,
        educationalMessage: String? = null,
        @StringRes actionLabelRes: Int = android.R.string.ok,
        onProceed: () -> Unit,
    ) {
        // The disclosure text always comes first. Any educational message follows after a blank
        // line.
        val message = buildString {
            append(getString(R.string.geofence_background_disclosure, getString(R.string.app_name)))
            educationalMessage?.let {
                append("\n\n")
                append(it)
            }
        }
        MaterialAlertDialogBuilder(requireContext())
            .apply { if (titleRes != null) setTitle(titleRes) }
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(actionLabelRes) { _, _ -> onProceed() }
            .show()
    }

    private fun requestBackgroundLocation() {
        // Below API 30 the background permission is requested through the runtime dialog. From API
        // 30 on, the app details settings page is opened instead, and the system's label for the
        // background option is quoted in the message.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            withLocationDisclosure(R.string.geofence_background_dialog_title) {
                backgroundLauncher.launch("android.permission.ACCESS_BACKGROUND_LOCATION")
            }
        } else {
            // Background access is granted from the app's system settings page here.
            val backgroundLabel = requireContext().packageManager.backgroundPermissionOptionLabel
            withLocationDisclosure(
                R.string.geofence_background_dialog_title,
                getString(R.string.geofence_background_dialog_message, backgroundLabel),
                R.string.geofence_background_dialog_action,
            ) {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null),
                    ),
                )
            }
        }
    }

    private fun render(binding: FragmentGeofenceLocationBinding, state: GeofenceUiState) {
        // The spinner shows only for the first load. Later refreshes, with loaded already true,
        // keep the content on screen without it.
        if (state.loading && !state.loaded) {
            binding.progress.show()
        } else {
            binding.progress.hide()
        }
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.render(binding.textConfigError, state.configFailure)

        val permissions = state.permissions
        binding.textPermissionStatus.text = getString(
            R.string.geofence_permission_status,
            getString(if (permissions.fineLocationGranted) R.string.geofence_granted else R.string.geofence_not_granted),
            getString(if (permissions.backgroundLocationGranted) R.string.geofence_granted else R.string.geofence_not_granted),
        )
        // Example: fine granted and background missing shows only the background button. Neither
        // granted shows only the foreground button.
        binding.buttonGrantForeground.isVisible = !permissions.fineLocationGranted
        binding.buttonGrantBackground.isVisible = permissions.fineLocationGranted && !permissions.backgroundLocationGranted
        binding.buttonGrantBackground.text = getString(R.string.geofence_grant_background)
        binding.textPermissionBlocked.isVisible = state.blockedByPermissions
        binding.textPermissionBlocked.setText(R.string.geofence_blocked_by_permissions)

        // Clearing pendingEnabled once no write is running makes the switch fall back to
        // config.enabled. For example, the user turns it on, the write fails, config.enabled stays
        // false, and the switch returns to off. A write started from a mode list leaves
        // pendingEnabled null, so the switch shows no spinner.
        if (!state.configWriting) pendingEnabled = null
        val showSpinner = state.configWriting && pendingEnabled != null
        binding.switchEnabled.isChecked = pendingEnabled ?: (state.config?.enabled == true)
        binding.progressEnabled.visibility = if (showSpinner) View.VISIBLE else View.INVISIBLE
        binding.iconEnabled.visibility = if (showSpinner) View.INVISIBLE else View.VISIBLE
        // The switch and both option lists are disabled during any config write, so the screen
        // starts at most one write at a time.
        binding.switchEnabled.isEnabled = state.canWriteConfig && !state.configWriting

        binding.textRecordingUnaffected.isVisible = state.config?.recordingUnaffected == true
        // With no config loaded, values is empty and the list renders no options. writingTarget is
        // passed only while a write is running.
        bindModeOptions(
            container = binding.containerEnteredOptions,
            values = state.config?.let { GeofenceTransitionOptions.values } ?: emptyList(),
            selected = GeofenceTransitionOptions.selected(state.config?.enteredMode),
            canWrite = state.canWriteConfig && !state.configWriting,
            onSelect = viewModel::setEnteredMode,
            writingTarget = state.enteredWritingTarget.takeIf { state.configWriting },
        )
        bindModeOptions(
            container = binding.containerExitedOptions,
            values = state.config?.let { GeofenceTransitionOptions.values } ?: emptyList(),
            selected = GeofenceTransitionOptions.selected(state.config?.exitedMode),
            canWrite = state.canWriteConfig && !state.configWriting,
            onSelect = viewModel::setExitedMode,
            writingTarget = state.exitedWritingTarget.takeIf { state.configWriting },
        )

        binding.textMonitorStatus.setText(
            if (state.isMonitoring) R.string.geofence_monitoring_on else R.string.geofence_monitoring_off,
        )
        // The monitor error is hidden while blocked by permissions, because the blocked text
        // already explains it. Otherwise the service-unavailable flag chooses between two
        // messages.
        binding.textMonitorError.text(
            state.monitorError.takeUnless { state.blockedByPermissions }?.let {
                if (state.monitorErrorIsServiceUnavailable) getString(R.string.geofence_error_service_unavailable)
                else getString(R.string.err_load_failed)
            },
        )
    }

    private fun bindModeOptions(
        container: LinearLayout,
        values: List<String>,
        selected: String?,
        canWrite: Boolean,
        onSelect: (String) -> Unit,
        writingTarget: String?,
    ) {
        // Labels come from GeofenceTransitionOptions.labelRes. A mode without a resource gets a
        // null label, and no option has a body.
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = container,
            values = values,
            selected = selected,
            canWrite = canWrite,
            label = { mode -> GeofenceTransitionOptions.labelRes(mode)?.let { getString(it) } },
            body = { null },
            onSelect = onSelect,
            writingTarget = writingTarget,
        )
    }

    private fun TextView.text(value: String?) {
        // Shows the value, and collapses the view with GONE when the value is null or empty, so it
        // takes no space.
        this.text = value.orEmpty()
        this.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        const val ARG_DEVICE_ID = "device_id"

        fun newInstance(deviceId: String): GeofenceLocationFragment {
            return GeofenceLocationFragment().apply {
                // The device id travels in the arguments bundle, which the framework keeps across
                // fragment recreation.
                arguments = bundleOf(ARG_DEVICE_ID to deviceId)
            }
        }
    }
}
