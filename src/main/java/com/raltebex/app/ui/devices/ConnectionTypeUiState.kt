package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.isSwitchingInFlight

/**
 * Selection is held apart from device, so replacing the detail keeps the user's choice. Submitting
 * also needs deviceFresh and no refresh in progress.
 */
data class ConnectionTypeUiState(
    val device: AppDeviceDetail? = null,
    val deviceFresh: Boolean = true,
    val refreshing: Boolean = false,
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val loadFailure: DevicesResult<*>? = null,
    val selection: String? = null,
    val submitting: Boolean = false,
    val shellFailure: DevicesResult<*>? = null,
    val outcome: ConnectionTypeOutcome? = null,
    /** Id of the outstanding command this state is waiting on. */
    val pendingCommandId: String? = null,
) {
    /** Uplink reported by the device detail. Never overwritten by a selection. */
    val activeUplink: String?
        get() = device?.activeUplink

    /** Chosen uplink. Falls back to the active uplink before any selection. */
    val selectedUplink: String?
        get() = selection ?: activeUplink

    /**
     * Matches the exact "switching" status only. canSubmit does not read this and uses
     * showsBackendSwitching instead.
     */
    val isBackendSwitching: Boolean
        get() = device?.networkTransition?.status == "switching"

    /** Whether the device detail reports a network switch in flight. */
    val showsBackendSwitching: Boolean
        get() = device?.networkTransition.isSwitchingInFlight

    /** True when a different, known uplink is chosen and no switch is running. */
    val canSubmit: Boolean
        get() = deviceFresh && !refreshing && !submitting && !showsBackendSwitching &&
            selectedUplink != null && selectedUplink != activeUplink &&
            (selectedUplink == "wifi" || selectedUplink == "cellular")
}
