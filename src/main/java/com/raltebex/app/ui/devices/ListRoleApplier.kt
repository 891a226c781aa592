/*
 * Forwards each role emitted upstream, including null, to the settings view model and does not
 * filter out repeated values.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.FlowCollector

/**
 * 選ばれた役割を [DeviceSettingsViewModel.applyListRole] に渡す。
 */
internal class ListRoleApplier(
    private val fragment: DeviceSettingsFragment,
) : FlowCollector<String?> {
    override suspend fun emit(role: String?) {
        fragment.viewModel.applyListRole(role)
    }
}
