/*
 * Fans out one child coroutine per settings source in the caller's scope, so all of them end when
 * that scope is cancelled, and then suspends on the settings state collection.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceSettingsBinding
import com.raltebex.app.ui.common.ActionHaptics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts the settings screen's collectors, then keeps collecting the settings state. */
internal suspend fun CoroutineScope.observeDeviceSettings(
    fragment: DeviceSettingsFragment,
    binding: FragmentDeviceSettingsBinding,
) {
    launch { DeviceSettingsRefreshOnEntry(fragment).invoke() }
    launch { collectDeviceRoles(fragment) }
    launch { collectSyncFeedback(fragment, binding) }
    launch { rereadFallbackSettings(fragment) }
    launch { rereadOrientationSettings(fragment) }
    launch { rereadLocalizationSettings(fragment) }
    launch { rereadVoicePromptSettings(fragment) }
    // Called directly rather than launched, so the sync refresh starts before the detection zone
    // reread is launched.
    fragment.zonesViewModel.refreshSettingsSync()
    launch { rereadDetectionZoneSettings(fragment) }
    launch {
        fragment.zonesViewModel.syncFeedback.collect { reject ->
            if (reject) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
        }
    }
    launch { DetectionZonesCollection(fragment, binding).invoke() }
    launch { DeviceDetailCollection(fragment).invoke() }
    launch { HeaterCommandsCollection(fragment, binding).invoke() }

    // Collected in place rather than launched, so this call returns only when the state flow's
    // collection ends.
    fragment.viewModel.state.collect(SettingsStateRenderer(fragment, binding))
}
