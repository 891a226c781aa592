package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceSummary

/**
 * Forwards each list of active devices to [DashboardArmingViewModel.refresh].
 */
internal class DashboardArmingRefresher(private val viewModel: DashboardArmingViewModel) :
    (List<AppDeviceSummary>) -> Unit {
    override fun invoke(activeDevices: List<AppDeviceSummary>) {
        // Passes the list unchanged; empty lists are forwarded too.
        viewModel.refresh(activeDevices)
    }
}
