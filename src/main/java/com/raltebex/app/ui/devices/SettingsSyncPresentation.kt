package com.raltebex.app.ui.devices

/**
 * Maps backend `sync_status` and the device's online state into UI state.
 * Offline and unresolved pending are not "saved/applied".
 */
data class SettingsSyncPresentation(
    val spinning: Boolean,
    val offline: Boolean,
    val retry: Boolean,
)
