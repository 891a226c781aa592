/*
 * Rereads pending localization-family settings through the device settings view model.
 */
package com.raltebex.app.ui.devices

internal suspend fun rereadLocalizationSettings(fragment: DeviceSettingsFragment) {
    fragment.viewModel.rereadPendingSettings(SettingsSyncFamily.LOCALIZATION)
}
