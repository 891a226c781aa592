/*
 * Binds the refresh call to one arming view model so it can be passed as a plain summaries
 * callback.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceSummary

/** Forwards loaded device summaries to [DashboardArmingViewModel.refresh]. */
internal class RefreshFromUserAction(
    private val armingViewModel: DashboardArmingViewModel,
) : (List<AppDeviceSummary>) -> Unit {
    override fun invoke(summaries: List<AppDeviceSummary>) {
        armingViewModel.refresh(summaries)
    }
}
