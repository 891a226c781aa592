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
    launch { fragment.onViewCreatedBlock1() }
    launch { fragment.onViewCreatedBlock2() }
    launch { fragment.onViewCreatedBlock3(binding) }
    launch { fragment.onViewCreatedBlock4() }
    launch { fragment.onViewCreatedBlock5() }
    launch { fragment.onViewCreatedBlock6() }
    launch { fragment.onViewCreatedBlock7() }
    fragment.zonesViewModel.refreshSettingsSync()
    launch { fragment.onViewCreatedBlock8() }
    launch {
        // A true value from syncFeedback plays the reject haptic and false plays the confirm
        // haptic, both on the binding's root view.
        fragment.zonesViewModel.syncFeedback.collect { reject ->
            if (reject) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
        }
    }
    launch { fragment.onViewCreatedBlock10(binding) }
    launch { fragment.onViewCreatedBlock11() }
    launch { fragment.onViewCreatedBlock12(binding) }

    // collect suspends this function, so every collector must be launched above this line;
    // anything launched after it would wait for the flow to finish.
    fragment.viewModel.state.collect(fragment.deviceSettingsStateCollector(binding))
}
