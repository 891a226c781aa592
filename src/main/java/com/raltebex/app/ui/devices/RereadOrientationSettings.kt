/*
 * Rereads pending orientation-family settings through the device settings view model.
 */
package com.raltebex.app.ui.devices

internal suspend fun rereadOrientationSettings(fragment: DeviceSettingsFragment) {
    fragment.viewModel.rereadPendingSettings(SettingsSyncFamily.ORIENTATION)
}
