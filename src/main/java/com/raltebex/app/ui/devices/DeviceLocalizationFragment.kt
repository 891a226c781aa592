/*
 * Shows a device's localization settings (current and suggested timezone, city, region, country)
 * and a timezone picker, all driven by a view model shared with the fragment tagged
 * "device_settings_root". onViewCreated renders the current state once. Then, while the view is
 * started, it requests a refresh, rereads pending settings, plays haptics on sync feedback and
 * re-renders on each state emission. render rebuilds the info rows from scratch and hands the
 * picker to renderTimezonePicker. That method asks timezonePickerPresentation whether the picker
 * is shown and editable, and sends selections to viewModel.setTimezone.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentDeviceLocalizationBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import kotlinx.coroutines.launch

class DeviceLocalizationFragment : Fragment(R.layout.fragment_device_localization) {
    // Shares the view model owned by the device settings root fragment.
    private val viewModel: DeviceSettingsViewModel by viewModels(
        ownerProducer = {
            requireNotNull(parentFragmentManager.findFragmentByTag("device_settings_root"))
        },
        factoryProducer = { DeviceViewModels.factory },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDeviceLocalizationBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.device_settings_localization_title,
            navigationContentDescriptionRes = R.string.device_detail_back,
        ) { parentFragmentManager.popBackStack() }
        SettingsIntro.bind(
            binding.settingsIntro,
            getString(R.string.device_settings_localization_intro),
        )
        binding.buttonLocalizationRetry.setOnClickListener { viewModel.refresh() }
        // Draws the current state value right away, so the screen is filled before the
        // lifecycle-bound collection below starts.
        render(binding, viewModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels these child coroutines when the view stops and starts them
            // again on each return to STARTED, so the refresh and the reread run again on every
            // re-entry.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.refreshOnEntry(setOf(SettingsSyncFamily.LOCALIZATION)) }
                launch {
                    viewModel.syncFeedback.collect { isError ->
                        if (isError) {
                            ActionHaptics.reject(binding.root)
                        } else {
                            ActionHaptics.confirm(binding.root)
                        }
                    }
                }
                launch { viewModel.rereadPendingSettings(SettingsSyncFamily.LOCALIZATION) }
                // This collect suspends the block until it is cancelled, so the sibling launches
                // above must come before it or they would never start.
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    private fun render(binding: FragmentDeviceLocalizationBinding, state: DeviceSettingsUiState) {
        // The spinner shows only for the first load; later refreshes of already loaded data keep
        // the content visible without it.
        if (state.loading && !state.loaded) binding.progress.show()
        else binding.progress.hide()
        DevicesErrorText.render(binding.textError, state.failure)
        DevicesErrorText.render(binding.textLocalizationError, state.localizationFailure)

        val localization = state.localization
        val syncPresentation = state.syncPresentation(SettingsSyncFamily.LOCALIZATION)
        SettingsOptionList.text(
            binding.textLocalizationSyncNote,
            if (syncPresentation.offline) {
                getString(R.string.device_settings_sync_offline_note)
            } else {
                null
            },
        )
        binding.buttonLocalizationRetry.isVisible = syncPresentation.retry

        // render runs on every emission, so the rows are cleared first; without this, each state
        // update would append a duplicate set of rows.
        binding.containerLocalizationRows.removeAllViews()
        val rows = binding.containerLocalizationRows
        field(rows, R.string.device_settings_timezone, state.currentTimezoneDisplay)
        field(rows, R.string.device_settings_suggested_timezone, state.suggestedTimezoneDisplay)
        field(rows, R.string.device_settings_city, localization?.suggestedTimezoneCity)
        field(rows, R.string.device_settings_region, localization?.suggestedTimezoneRegion)
        field(rows, R.string.device_settings_country, localization?.suggestedTimezoneCountry)
        SettingsList.updatePositions(rows)
        binding.textTimezoneUnset.isVisible = state.timezoneUnset
        binding.textTimezoneNeedsConfirmation.setText(R.string.device_settings_timezone_needs_confirmation)
        // Comparing with true treats a null localization the same as no confirmation needed.
        binding.textTimezoneNeedsConfirmation.isVisible = localization?.suggestedTimezoneNeedsConfirmation == true
        SettingsOptionList.text(binding.textTimezoneAttribution, localization?.suggestedTimezoneAttribution)

        renderTimezonePicker(binding, state)
    }

    private fun renderTimezonePicker(binding: FragmentDeviceLocalizationBinding, state: DeviceSettingsUiState) {
        val options = state.timezoneOptions
        val picker = timezonePickerPresentation(
            isOwner = state.isOwner,
            optionCount = options.size,
            writing = state.localizationWriting,
        )
        binding.textTimezoneChoose.isVisible = picker.isVisible
        // The owner-only notice is shown only together with the picker; otherwise it is forced
        // hidden.
        if (picker.isVisible) {
            SettingsOptionList.ownerOnlyNotice(binding.textOwnerOnly, state.isOwner)
        } else {
            binding.textOwnerOnly.isVisible = false
        }
        // Clearing the options when the picker is hidden stops options from an earlier state from
        // staying on screen.
        if (!picker.isVisible) {
            binding.containerTimezoneOptions.removeAllViews()
            return
        }
        SettingsOptionList.bind(
            inflater = layoutInflater,
            container = binding.containerTimezoneOptions,
            values = options.map { it.iana },
            selected = state.timezoneSelected,
            canWrite = picker.canWrite,
            label = { iana -> state.timezoneLabel(iana) },
            body = { null },
            onSelect = { iana -> viewModel.setTimezone(iana) },
            badge = { null },
            syncing = { iana ->
                iana == state.timezoneSelected && state.syncPresentation(SettingsSyncFamily.LOCALIZATION).spinning
            },
            writingTarget = state.localizationWritingTarget.takeIf { state.localizationWriting },
        )
    }

    private fun field(container: ViewGroup, labelRes: Int, value: String?) {
        SettingsOptionList.field(layoutInflater, container, labelRes, value)
    }

    companion object {
        fun newInstance(deviceId: String) = DeviceLocalizationFragment().apply {
            // The device id is stored in the arguments under the key "device_id".
            arguments = bundleOf("device_id" to deviceId)
        }
    }
}

/** The picker is shown only when there are options; it is editable only by the owner while no write is in progress. */
fun timezonePickerPresentation(
    isOwner: Boolean,
    optionCount: Int,
    writing: Boolean,
): TimezonePickerPresentation {
    // With zero options the result is (false, false) whatever the owner or writing flags; for
    // example, optionCount 0 with isOwner true still hides the picker.
    if (optionCount <= 0) {
        return TimezonePickerPresentation(false, false)
    }
    // With options present the picker is always visible. For example, 3 options, owner, not
    // writing gives (true, true), and the same while writing gives (true, false), so the list is
    // shown read-only.
    return TimezonePickerPresentation(
        true,
        isOwner && !writing,
    )
}
