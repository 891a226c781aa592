/*
 * Turns each sync outcome from the view model into a haptic cue on the settings screen's root
 * view.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceSettingsBinding
import com.raltebex.app.ui.common.ActionHaptics

internal suspend fun collectSyncFeedback(
    fragment: DeviceSettingsFragment,
    binding: FragmentDeviceSettingsBinding,
) {
    // A true value marks a failed sync, and false marks success; this suspends until the flow
    // completes.
    fragment.viewModel.syncFeedback.collect { failed ->
        if (failed) {
            ActionHaptics.reject(binding.root)
        } else {
            ActionHaptics.confirm(binding.root)
        }
    }
}
