/*
 * Shows and edits notification preferences: real-time event pushes per event type, push and mute
 * per device, the daily summary time and device offline alerts. The fragment first restores a
 * cached display snapshot from an activity-scoped presentation model. Each time the view is
 * STARTED, it refreshes its own view model and redraws the whole screen from every emitted state.
 * Every toggle, dialog or picker only forwards the choice to the view model. While a write is in
 * flight, the row whose write key equals the state's pending key shows a spinner and the pending
 * value. When the view is destroyed, the display-only part of the state goes back to the
 * presentation model.
 */
package com.raltebex.app.ui.notifications

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.notifications.DevicePreference
import com.raltebex.app.databinding.FragmentNotificationPreferencesBinding
import com.raltebex.app.databinding.ItemNotificationDeviceBinding
import com.raltebex.app.databinding.ItemNotificationSwitchBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.DeviceNameText
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.SystemTimeFormat
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SettingsPresentationViewModel
import com.raltebex.app.ui.devices.settingsDisplayOnly
import com.raltebex.app.ui.events.EventLabel
import com.raltebex.app.ui.events.EventTypeLabel
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import java.time.Duration
import kotlinx.coroutines.launch

class NotificationPreferencesFragment :
    Fragment(R.layout.fragment_notification_preferences) {
    /**
     * Activity-scoped, so its notificationPreferences snapshot outlives this fragment's own view
     * model and lets a returning screen draw at once.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()

    /**
     * Fragment-scoped; it is built by the shared factory rather than the default one.
     */
    private val viewModel: NotificationPreferencesViewModel by viewModels {
        NotificationViewModels.preferencesFactory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A picker restored after recreation has no listeners, so attach them again.
        (childFragmentManager.findFragmentByTag(TIME_PICKER_TAG) as? MaterialTimePicker)
            ?.let { attachTimePickerListener(it) }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Must run before the first render below, so that the cached snapshot is drawn instead of
        // an empty screen.
        viewModel.restorePresentation(presentation.notificationPreferences)
        val binding = FragmentNotificationPreferencesBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.notification_prefs_title,
            navigationContentDescriptionRes = R.string.notification_prefs_back,
        ) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        SettingsIntro.bind(
            binding.settingsIntro,
            getString(R.string.notification_prefs_intro),
        )
        binding.textSystemSettingsTip.text =
            getString(R.string.notification_prefs_system_settings_tip, getString(R.string.app_name))
        // Replaces this fragment in its own container (id) and adds the change to the back stack,
        // so Back returns here.
        binding.rowQuietHours.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(id, QuietHoursFragment())
                .addToBackStack(null)
                .commit()
        }

        // Draws the current value synchronously so the view is not blank until collection starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled on STOP and restarts on each return to STARTED, so refresh
            // runs again every time the screen comes back.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.state.collect { state -> render(binding, state) }
            }
        }
    }

    override fun onDestroyView() {
        // Saved before the view goes so that the next onViewCreated can hand it to
        // restorePresentation.
        presentation.notificationPreferences = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    /**
     * Rebuilds the rows on every state: each container is cleared and re-inflated. Each listener
     * is attached after isChecked is set, so drawing a state never fires a write.
     */
    private fun render(
        binding: FragmentNotificationPreferencesBinding,
        state: NotificationPreferencesUiState,
    ) {
        // The spinner shows only until the first load completes; later refreshes keep the content
        // visible.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        DevicesErrorText.render(binding.textError, state.failure)

        binding.sectionRealtimeEvents.visibility = state.showRealtimeEvents.visibility()
        binding.sectionDailySummary.visibility = state.showDailySummary.visibility()
        binding.sectionDeviceOfflineAlerts.visibility = state.showDeviceOfflineAlerts.visibility()

        // Section visibility is set before this return. With no preferences, the rows already
        // drawn stay as they are.
        val preferences = state.preferences ?: return

        val realtime = preferences.realtimeEvents
        // The first switchRow into a container omits append, so it clears the old rows. Any later
        // rows into the same container pass append = true.
        binding.containerRealtimeSwitch.switchRow(
            headline = getString(R.string.notification_prefs_realtime_push),
            iconResId = R.drawable.ic_notifications_outlined_24,
            supporting = null,
            checked = realtime?.pushEnabled,
            writeKey = "realtime_events.push_enabled",
        ) {
            viewModel.setRealtimePushEnabled(it)
        }
        binding.textInAppRetained.visibility =
            (realtime?.inAppNotificationsRetained == true).visibility()

        // Cleared once here because every event type row below is appended.
        binding.containerEventTypes.removeAllViews()
        // Maps each event type to its stored entry; if a type appears twice, the last entry wins.
        // A supported type with no entry gives checked = null, so switchRow adds no row for it.
        val rawTypes =
            realtime?.eventTypes.orEmpty().associateBy { it.eventType }
        val canonical =
            EventTypeLabel.notificationPreferenceRowTypes(
                realtime?.supportedEventTypes.orEmpty(),
            )
        val needsDisclaimer = EventTypeLabel.requiresFireDisclaimer(canonical)
        binding.textEventTypesFireDisclaimer.visibility = needsDisclaimer.visibility()
        if (needsDisclaimer) {
            binding.textEventTypesFireDisclaimer.text =
                getString(R.string.events_fire_disclaimer, getString(R.string.app_name))
        }
        // Types whose label is EventLabel.None are skipped and get no row.
        for (type in canonical) {
            val label =
                EventTypeLabel.notificationPreferenceRowLabel(type)
                    .takeUnless { it == EventLabel.None } ?: continue
            // The write key "event_type/$type" must equal the view model's pending key for the
            // spinner to land on this row.
            binding.containerEventTypes.switchRow(
                headline = EventTypeLabel.text(requireContext(), label),
                iconResId = EventTypeLabel.symbolFor(type),
                supporting = null,
                checked = rawTypes[type]?.pushEnabled,
                writeKey = "event_type/$type",
                append = true,
            ) {
                viewModel.setEventTypeEnabled(type, it)
            }
        }

        // Devices without a deviceId are dropped inside bindDeviceRow.
        binding.containerDevices.removeAllViews()
        for (device in state.declaredDevices) {
            binding.containerDevices.bindDeviceRow(device)
        }

        val daily = preferences.dailySummary
        binding.containerDailySummarySwitch.switchRow(
            headline = getString(R.string.notification_prefs_daily_summary_enabled),
            iconResId = R.drawable.ic_summarize_24,
            supporting = null,
            checked = daily?.enabled,
            writeKey = "daily_summary.enabled",
        ) {
            viewModel.setDailySummaryEnabled(it)
        }
        // Shows the formatted time when localTime is present; otherwise it shows the generic time
        // label.
        binding.buttonDailySummaryTime.text =
            daily?.localTime?.let {
                getString(R.string.notification_prefs_daily_summary_time_value, it)
            } ?: getString(R.string.notification_prefs_daily_summary_time)
        // Captures the minutes from this render, so the picker opens pre-filled with the stored
        // time.
        binding.buttonDailySummaryTime.setOnClickListener {
            showTimePicker(daily?.localTimeMinutes)
        }
        binding.buttonDailySummaryTime.renderButtonBusy(
            progress = binding.progressDailySummaryTime,
            busy = state.writing && state.pendingWriteKey == "daily_summary.local_time_minutes",
        )
        val effectiveTimezone = daily?.effectiveTimezone
        // Hidden when the timezone is null or empty.
        binding.textEffectiveTimezone.visibility = (!effectiveTimezone.isNullOrEmpty()).visibility()
        if (!effectiveTimezone.isNullOrEmpty()) {
            binding.textEffectiveTimezone.text =
                getString(
                    R.string.notification_prefs_effective_timezone,
                    CameraTimeZone.displayName(
                        effectiveTimezone,
                        emptyList(),
                        daily?.effectiveTimezoneLabel,
                    ),
                )
        }

        val offline = preferences.deviceOfflineAlerts
        binding.containerOfflineAlertsSwitch.switchRow(
            headline = getString(R.string.notification_prefs_offline_push),
            iconResId = R.drawable.ic_cloud_off_24,
            supporting = null,
            checked = offline?.pushEnabled,
            writeKey = "device_offline_alerts.push_enabled",
        ) {
            viewModel.setDeviceOfflineAlertsPushEnabled(it)
        }
        // The email row is appended below the push row in the same container and carries a
        // supporting note.
        binding.containerOfflineAlertsSwitch.switchRow(
            headline = getString(R.string.notification_prefs_offline_email),
            iconResId = R.drawable.ic_mail_24,
            supporting = getString(R.string.notification_prefs_offline_email_note),
            checked = offline?.emailEnabled,
            writeKey = "device_offline_alerts.email_enabled",
            append = true,
        ) {
            viewModel.setDeviceOfflineAlertsEmailEnabled(it)
        }
    }

    /**
     * Adds one switch row. Without append, the container is cleared first, even when checked is
     * null and no row follows. While its key is pending, the switch shows the pending value,
     * falling back to checked; the leading icon is swapped for a spinner.
     */
    private fun LinearLayout.switchRow(
        headline: String,
        iconResId: Int,
        supporting: String?,
        checked: Boolean?,
        writeKey: String,
        append: Boolean = false,
        onChecked: (Boolean) -> Unit,
    ) {
        if (!append) removeAllViews()
        if (checked == null) return
        val row =
            ItemNotificationSwitchBinding.inflate(layoutInflater, this, false).apply {
                textSwitchHeadline.text = headline
                iconSwitchLeading.setImageResource(iconResId)
                textSwitchSupporting.visibility = (supporting != null).visibility()
                textSwitchSupporting.text = supporting.orEmpty()
                // Disabled while any write is in flight, not just this row's, so two writes cannot
                // overlap from this screen.
                switchValue.isEnabled =
                    viewModel.state.value.canUsePresentation &&
                    !viewModel.state.value.writing
                val state = viewModel.state.value
                val isPending = state.writing && state.pendingWriteKey == writeKey
                iconSwitchLeading.visibility = if (isPending) View.INVISIBLE else View.VISIBLE
                progressSwitch.visibility = if (isPending) View.VISIBLE else View.INVISIBLE
                // Example: the stored value is false and the user turns the switch on. While
                // writing with this key and pendingWriteValue = true, the switch stays on instead
                // of snapping back to false.
                switchValue.isChecked = if (isPending) state.pendingWriteValue ?: checked else checked
                switchValue.setOnCheckedChangeListener { _, isChecked -> onChecked(isChecked) }
            }
        addView(row.root)
    }

    /**
     * Adds no row when deviceId is null. The muted status takes priority over the not-effective
     * status.
     */
    private fun LinearLayout.bindDeviceRow(device: DevicePreference) {
        val deviceId = device.deviceId ?: return
        val row = ItemNotificationDeviceBinding.inflate(layoutInflater, this, false)
        row.textDeviceName.text = DeviceNameText.of(device.displayName)
        val status =
            when {
                // When mutedUntil is present, the end time is shown; otherwise the generic muted
                // text is shown.
                device.isMuted == true ->
                    device.mutedUntil?.let {
                        getString(R.string.notification_prefs_device_muted_until, it)
                    } ?: getString(R.string.notification_prefs_device_muted)
                device.effectivePushEnabled == false ->
                    getString(R.string.notification_prefs_device_not_effective)
                else -> null
            }
        row.textDeviceStatus.visibility = (status != null).visibility()
        row.textDeviceStatus.text = status.orEmpty()

        // An unknown pushEnabled (null) disables the switch, and it is drawn as off.
        row.switchDevicePush.isEnabled =
            device.pushEnabled != null &&
                viewModel.state.value.canUsePresentation &&
                !viewModel.state.value.writing
        val state = viewModel.state.value
        // Push writes use "device/$deviceId"; mute writes use "device/$deviceId/mute" and drive
        // the mute button's spinner instead.
        val isPending = state.writing && state.pendingWriteKey == "device/$deviceId"
        row.iconDeviceLeading.visibility = if (isPending) View.INVISIBLE else View.VISIBLE
        row.progressDevice.visibility = if (isPending) View.VISIBLE else View.INVISIBLE
        // The Elvis operator binds tighter than ==, so a non-null pending value decides the state;
        // otherwise only pushEnabled == true shows as on.
        row.switchDevicePush.isChecked =
            if (isPending) state.pendingWriteValue ?: device.pushEnabled == true else device.pushEnabled == true
        row.switchDevicePush.setOnCheckedChangeListener { _, checked ->
            viewModel.setDevicePushEnabled(device, checked)
        }
        row.buttonMute.isEnabled = viewModel.state.value.canUsePresentation && !viewModel.state.value.writing
        // A muted device is unmuted directly. Otherwise the user first picks a duration in a
        // dialog.
        if (device.isMuted == true) {
            row.buttonMute.text = getString(R.string.notification_prefs_unmute)
            row.buttonMute.setOnClickListener {
                viewModel.unmuteDevice(device)
            }
        } else {
            row.buttonMute.text = getString(R.string.notification_prefs_mute)
            row.buttonMute.setOnClickListener {
                showMuteDurationDialog(device)
            }
        }
        row.buttonMute.renderButtonBusy(
            progress = row.progressMute,
            busy = state.writing && state.pendingWriteKey == "device/$deviceId/mute",
        )
        addView(row.root)
    }

    /**
     * Hides the label and icon by making them transparent, so the button keeps its size while the
     * spinner is overlaid. The receiver must be a MaterialButton, and its tag is reserved for the
     * saved colours.
     */
    private fun Button.renderButtonBusy(
        progress: View,
        busy: Boolean,
    ) {
        val button = this as MaterialButton
        // Keep the original colours in the tag so they can be restored once the button is no longer busy.
        if (button.tag == null) {
            button.tag = button.textColors to button.iconTint
        }
        val (normalTextColors, normalIconTint) =
            button.tag as Pair<ColorStateList, ColorStateList?>
        val transparent = ColorStateList.valueOf(Color.TRANSPARENT)
        button.setTextColor(if (busy) transparent else normalTextColors)
        button.iconTint = if (busy) transparent else normalIconTint
        progress.visibility = if (busy) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Item 0 mutes for one hour; any other item mutes for one day.
     */
    private fun showMuteDurationDialog(device: DevicePreference) {
        if (!viewModel.state.value.canUsePresentation) return
        val labels =
            arrayOf(
                getString(R.string.notification_prefs_mute_one_hour),
                getString(R.string.notification_prefs_mute_one_day),
            )
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.notification_prefs_mute)
            .setItems(labels) { _, which ->
                val duration = if (which == 0) Duration.ofHours(1) else Duration.ofDays(1)
                viewModel.muteDeviceFor(device, duration)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Does nothing when the presentation is unusable. Example: 450 minutes pre-fills 450 / 60 = 7
     * hours and 450 % 60 = 30 minutes. With null, the picker keeps its default time.
     */
    private fun showTimePicker(localTimeMinutes: Int?) {
        if (!viewModel.state.value.canUsePresentation) return
        val builder =
            MaterialTimePicker.Builder()
                .setTimeFormat(SystemTimeFormat.clockFormat(requireContext()))
        if (localTimeMinutes != null) {
            builder.setHour(localTimeMinutes / 60).setMinute(localTimeMinutes % 60)
        }
        val picker = builder.build()
        // Attached before show. The shared tag lets onCreate find this picker again after
        // recreation.
        attachTimePickerListener(picker)
        picker.show(childFragmentManager, TIME_PICKER_TAG)
    }

    private fun attachTimePickerListener(picker: MaterialTimePicker) {
        picker.addOnPositiveButtonClickListener {
            // Converts the chosen time to minutes since midnight: for example, 7:30 becomes 7 * 60
            // + 30 = 450.
            viewModel.setDailySummaryMinutes(picker.hour * 60 + picker.minute)
        }
    }

    /**
     * False maps to GONE rather than INVISIBLE, so hidden views take no space.
     */
    private fun Boolean.visibility(): Int = if (this) View.VISIBLE else View.GONE

    private companion object {
        /**
         * Used both to show the picker and to find it again in onCreate, so the two must match.
         */
        const val TIME_PICKER_TAG = "notification_prefs_time_picker"
    }
}
