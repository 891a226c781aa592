/*
 * Shows and edits quiet-hours settings: an on/off switch, a list of time windows with start and
 * end times and weekday toggles, and a choice of time zone. onViewCreated loads any carried-over
 * state from the activity-scoped presentation model and draws the current state. Each time the
 * fragment reaches STARTED, it refreshes and redraws on every state emission. Every render clears
 * and rebuilds the rows, so each listener captures the window index and values of the state it was
 * drawn from. User edits go to the view model. onDestroyView stores a display-only copy of the
 * state back into the presentation model.
 */
package com.raltebex.app.ui.notifications

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.notifications.QuietHoursWindow
import com.raltebex.app.databinding.FragmentQuietHoursBinding
import com.raltebex.app.databinding.ItemNotificationSwitchBinding
import com.raltebex.app.databinding.ItemQuietHoursTimezoneBinding
import com.raltebex.app.databinding.ItemQuietHoursWindowBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.SystemTimeFormat
import com.raltebex.app.ui.devices.SettingsPresentationViewModel
import com.raltebex.app.ui.devices.settingsDisplayOnly
import com.google.android.material.button.MaterialButton
import com.google.android.material.timepicker.MaterialTimePicker
import java.util.Locale
import kotlinx.coroutines.launch

class QuietHoursFragment : Fragment(R.layout.fragment_quiet_hours) {
    /**
     * Activity-scoped so its quietHours value outlives this view; onViewCreated reads it and
     * onDestroyView writes it.
     */
    private val presentation: SettingsPresentationViewModel by activityViewModels()
    private val viewModel: QuietHoursViewModel by viewModels {
        NotificationViewModels.quietHoursFactory
    }

    // The window and the end that the open picker edits, kept so a picker restored after
    // recreation still saves.
    private var pickerIndex = -1
    private var pickerIsStart = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker listener reads these fields when its button is pressed, not when it is
        // attached, so restoring them here makes a restored picker save to the window and end it
        // was opened for.
        pickerIndex = savedInstanceState?.getInt(STATE_PICKER_INDEX) ?: -1
        pickerIsStart = savedInstanceState?.getBoolean(STATE_PICKER_IS_START) ?: true
        // A picker restored after recreation has no listeners, so attach them again.
        (childFragmentManager.findFragmentByTag(TIME_PICKER_TAG) as? MaterialTimePicker)
            ?.let { attachTimePickerListener(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_PICKER_INDEX, pickerIndex)
        outState.putBoolean(STATE_PICKER_IS_START, pickerIsStart)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the first render below, so that render already shows any state carried over
        // from a previous view.
        viewModel.restorePresentation(presentation.quietHours)
        val binding = FragmentQuietHoursBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            R.string.quiet_hours_title,
            R.string.quiet_hours_back,
        ) { requireActivity().onBackPressedDispatcher.onBackPressed() }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.quiet_hours_subtitle))
        binding.buttonAddWindow.setOnClickListener { viewModel.addWindow() }
        binding.buttonSave.setOnClickListener { viewModel.save() }

        // Draws the current value at once so the screen is filled before the collector below
        // starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled on STOPPED and run again on each return to STARTED, so
            // refresh is called on every return and no rendering happens while stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    override fun onDestroyView() {
        // Reads the state before super, while the view model is still reachable through this
        // fragment.
        presentation.quietHours = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    private fun render(binding: FragmentQuietHoursBinding, state: QuietHoursUiState) {
        // The spinner shows only for the first load. Once loaded is true, a later reload with
        // loading true keeps the content visible and hides the spinner.
        if (state.loading && !state.loaded) binding.progress.show() else binding.progress.hide()
        // One failure value feeds three error slots. Each helper picks the text for its own slot,
        // or none.
        QuietHoursErrorText.render(
            binding.textError,
            QuietHoursErrorText.generalText(requireContext(), state.failure),
        )
        QuietHoursErrorText.render(
            binding.textWindowsError,
            QuietHoursErrorText.windowsText(requireContext(), state.failure),
        )
        QuietHoursErrorText.render(
            binding.textTimezoneError,
            QuietHoursErrorText.timezoneText(requireContext(), state.failure),
        )
        binding.textTimezoneNeeded.visibility = visibility(state.showTimezoneNeeded)
        renderEnabledSwitch(binding, state)
        renderWindows(binding, state)
        renderTimezone(binding, state)
        // Adding a window needs room for one more window, a usable presentation and no save in
        // progress.
        binding.buttonAddWindow.isEnabled =
            state.canAddWindow && state.canUsePresentation && !state.writing
        binding.buttonSave.isEnabled = state.canSave
        // Remember the original text colors so they can be restored after the label is hidden while writing.
        if (binding.buttonSave.tag == null) {
            binding.buttonSave.tag = binding.buttonSave.textColors
        }
        // While writing, the label is made transparent rather than removed, so the button keeps
        // its size. The progress indicator drawn over it stays centred.
        binding.buttonSave.setTextColor(
            if (state.writing) {
                ColorStateList.valueOf(Color.TRANSPARENT)
            } else {
                // Relies on the tag holding the ColorStateList cached above.
                binding.buttonSave.tag as ColorStateList
            },
        )
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when saving starts or ends.
        binding.progressSave.visibility = if (state.writing) View.VISIBLE else View.INVISIBLE
    }

    private fun renderEnabledSwitch(binding: FragmentQuietHoursBinding, state: QuietHoursUiState) {
        // Cleared before the early returns, so the switch disappears when it is not shown or when
        // effectiveEnabled is null.
        binding.containerEnabledSwitch.removeAllViews()
        if (!state.showsEnabledSwitch) return
        val checked = state.effectiveEnabled ?: return
        val item =
            ItemNotificationSwitchBinding.inflate(
                layoutInflater,
                binding.containerEnabledSwitch,
                false,
            )
        item.textSwitchHeadline.text = getString(R.string.quiet_hours_title)
        item.textSwitchSupporting.visibility = View.GONE
        item.switchValue.isEnabled = state.canUsePresentation && !state.writing
        item.switchValue.isChecked = checked
        // Attached after isChecked is set, so drawing the stored value does not call setEnabled.
        item.switchValue.setOnCheckedChangeListener { _, value -> viewModel.setEnabled(value) }
        binding.containerEnabledSwitch.addView(item.root)
    }

    private fun renderWindows(binding: FragmentQuietHoursBinding, state: QuietHoursUiState) {
        // The index passed on is the window's position in effectiveWindows. Every row listener
        // uses that position.
        binding.containerWindows.removeAllViews()
        state.effectiveWindows.forEachIndexed { index, window ->
            bindWindowRow(binding.containerWindows, index, window, state)
        }
    }

    private fun bindWindowRow(
        container: LinearLayout,
        index: Int,
        window: QuietHoursWindow,
        state: QuietHoursUiState,
    ) {
        val item =
            ItemQuietHoursWindowBinding.inflate(
                layoutInflater,
                container,
                false,
            )
        item.buttonStart.text = timeLabel(window.start)
        item.buttonEnd.text = timeLabel(window.end)
        item.buttonStart.contentDescription = getString(R.string.quiet_hours_start)
        item.buttonEnd.contentDescription = getString(R.string.quiet_hours_end)
        item.buttonStart.setOnClickListener {
            // The captured window.start is only the picker's initial time. The chosen time is
            // saved by index through the picker listener.
            showTimePicker(R.string.quiet_hours_start, window.start, index, isStart = true)
        }
        item.buttonEnd.setOnClickListener {
            showTimePicker(R.string.quiet_hours_end, window.end, index, isStart = false)
        }
        item.buttonStart.isEnabled = state.canUsePresentation && !state.writing
        item.buttonEnd.isEnabled = state.canUsePresentation && !state.writing
        item.groupDays.removeAllViews()
        // Day buttons follow the order QuietHoursWeekdays gives for the default locale. Each
        // button is checked when the window's days contain that day.
        for (day in QuietHoursWeekdays.ordered(Locale.getDefault())) {
            val button =
                MaterialButton(
                    requireContext(),
                    null,
                    com.google.android.material.R.attr.materialButtonOutlinedStyle,
                )
            button.text = day.symbol
            button.isAllCaps = false
            button.isCheckable = true
            button.isChecked = window.days.contains(day.day)
            button.isEnabled = state.canUsePresentation && !state.writing
            // Zero width with weight 1 splits the row evenly among the day buttons.
            button.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f,
            )
            // The button's own checked flip is temporary. The next render rebuilds it from the
            // view model's state.
            button.setOnClickListener { viewModel.toggleDay(index, day.day) }
            item.groupDays.addView(button)
        }
        // The hint is shown only when QuietHoursTime.isOvernight returns true for this window.
        item.textOvernightHint.visibility =
            visibility(QuietHoursTime.isOvernight(window))
        item.buttonRemove.isEnabled = state.canUsePresentation && !state.writing
        item.buttonRemove.setOnClickListener { viewModel.removeWindow(index) }
        container.addView(item.root)
    }

    private fun renderTimezone(binding: FragmentQuietHoursBinding, state: QuietHoursUiState) {
        // This local name hides the fragment's presentation property inside this method.
        val presentation = state.timezoneSection
        binding.sectionTimezone.visibility = visibility(presentation != null)
        binding.containerTimezoneOptions.removeAllViews()
        if (presentation == null) return
        // A null valueLabel hides the text and also clears it to an empty string.
        binding.textTimezoneValue.visibility = visibility(presentation.valueLabel != null)
        binding.textTimezoneValue.text = presentation.valueLabel ?: ""
        presentation.options.forEach { option ->
            val item =
                ItemQuietHoursTimezoneBinding.inflate(
                    layoutInflater,
                    binding.containerTimezoneOptions,
                    false,
                )
            // The full option list is passed along with each zone, so displayName can take the
            // other options into account.
            item.textTimezoneLabel.text =
                CameraTimeZone.displayName(option.iana, presentation.options)
            item.radioTimezone.isChecked = presentation.selectedIana == option.iana
            item.root.isEnabled = state.canUsePresentation && !state.writing
            // The whole row takes the click, and the radio button only reflects selectedIana.
            item.root.setOnClickListener { viewModel.selectTimezone(option.iana) }
            binding.containerTimezoneOptions.addView(item.root)
        }
    }

    /**
     * Falls back to the raw wire string when QuietHoursTime.minutes cannot turn it into minutes.
     */
    private fun timeLabel(wire: String): String =
        QuietHoursTime.minutes(wire)?.let { SystemTimeFormat.timeOfDayLabel(requireContext(), it) }
            ?: wire

    private fun showTimePicker(titleRes: Int, current: String, index: Int, isStart: Boolean) {
        pickerIndex = index
        pickerIsStart = isStart
        // An unparseable time opens the picker at 00:00. Otherwise minutes are split into hour and
        // minute, so 570 becomes 9:30.
        val minutes = QuietHoursTime.minutes(current) ?: 0
        val picker =
            MaterialTimePicker.Builder()
                .setTimeFormat(SystemTimeFormat.clockFormat(requireContext()))
                .setTitleText(titleRes)
                .setHour(minutes / 60)
                .setMinute(minutes % 60)
                .build()
        attachTimePickerListener(picker)
        // The tag lets onCreate find this picker again after recreation and attach its listener.
        picker.show(childFragmentManager, TIME_PICKER_TAG)
    }

    private fun attachTimePickerListener(picker: MaterialTimePicker) {
        picker.addOnPositiveButtonClickListener {
            // Converts the picked time back to minutes since midnight, so 22:15 becomes 1335.
            val minutes = picker.hour * 60 + picker.minute
            if (pickerIsStart) viewModel.setStart(pickerIndex, minutes) else viewModel.setEnd(pickerIndex, minutes)
        }
    }

    /**
     * GONE also frees the view's space, unlike the INVISIBLE used for the save progress.
     */
    private fun visibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    companion object {
        private const val TIME_PICKER_TAG = "quiet_hours_time_picker"
        private const val STATE_PICKER_INDEX = "picker_index"
        private const val STATE_PICKER_IS_START = "picker_is_start"
    }
}
