package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * `state.map { if (it.detailIsCurrent) it.device else null }.distinctUntilChanged()` を購読し、
 * detail が変わったときだけ [DeviceDetailApplier] で適用する。
 */
internal class DeviceDetailCollection(
    private val fragment: DeviceSettingsFragment,
) {
    suspend fun invoke() {
        // distinctUntilChanged compares by equals, so repeated states carrying an equal detail
        // never reapply heater commands.
        DeviceDetailFlow(fragment.viewModel.state).distinctUntilChanged().collect(DeviceDetailApplier(fragment))
    }
}
