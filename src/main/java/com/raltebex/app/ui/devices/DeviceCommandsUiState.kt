package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.DeviceControlBlock
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.PtzPresetsResponse
import com.raltebex.app.data.devices.ReportedControlState

/**
 * UI state of the Commands section on Device Detail. Capability gating decides
 * which controls are *visible*; the role decides which are *permitted*.
 *
 * [control] holds the reported control state; [onlineState] stamps the stale label.
 */
data class DeviceCommandsUiState(
    val capabilities: Set<String> = emptySet(),
    val role: String? = null,
    val control: DeviceControlBlock = DeviceControlBlock.ABSENT,
    val onlineState: String? = null,
    val commands: Map<DeviceControl, DeviceCommandState> = emptyMap(),
    val presets: PtzPresetsResponse? = null,
    val presetsFailure: DevicesResult<*>? = null,
    val presetRenaming: Boolean = false,
    /** Set when a rename committed. */
    val presetNameUpdated: Boolean = false,
    val presetRenameFailure: DevicesResult<*>? = null,
    val sirenActionWindowOpen: Boolean = false,
) {
    /** True when the device is not reported ONLINE. */
    val controlIsStale: Boolean get() = onlineState != "ONLINE"

    /** Controls are shown only with non-empty capabilities and a known role. */
    val showControls: Boolean get() = capabilities.isNotEmpty() && DeviceControl.isKnownRole(role)

    /**
     * Visibility needs the capability token and a known role. SNAPSHOT additionally needs
     * permission, so a VIEWER never sees it.
     */
    fun isControlVisible(control: DeviceControl): Boolean = control.isVisible(capabilities, role)

    /**
     * Checks role only, not capabilities. VIEWER and a null role are never permitted any control.
     */
    fun isControlPermitted(control: DeviceControl): Boolean = control.isPermitted(role)

    /**
     * A control with no entry yields a fresh default state, so callers never get null.
     */
    fun commandState(control: DeviceControl): DeviceCommandState = commands[control] ?: DeviceCommandState()

    fun reportedState(control: DeviceControl): ReportedControlState? = when (control) {
        // `this.` is required because the `control` parameter shadows the property.
        DeviceControl.SIREN -> this.control.siren
        DeviceControl.SPOTLIGHT -> this.control.spotlight
        else -> null
    }

    /**
     * A tile is drawn only if it is visible. Siren and Spotlight are
     * additionally drawn only when a reported state is present; the other
     * controls render whenever visible.
     */
    fun isControlDrawn(control: DeviceControl): Boolean {
        // A hidden control stays undrawn even when a reported state exists.
        if (!isControlVisible(control)) return false
        return when (control) {
            DeviceControl.SIREN, DeviceControl.SPOTLIGHT -> reportedState(control) != null
            else -> true
        }
    }

    /**
     * Presets need the separate "ptz_presets" token. They follow PTZ visibility, not permission,
     * so a VIEWER with both tokens sees them.
     */
    val showPtzPresets: Boolean get() = isControlVisible(DeviceControl.PTZ) && "ptz_presets" in capabilities
}
