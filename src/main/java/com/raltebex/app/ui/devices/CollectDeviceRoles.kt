package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * ListRoleApplier sees only changes of role, not every list update.
 */
internal suspend fun collectDeviceRoles(fragment: DeviceSettingsFragment) {
    fragment.devicesList.state
        .map { state -> state.roleFor(fragment.viewModel.deviceId) }
        .distinctUntilChanged()
        .collect(ListRoleApplier(fragment))
}
