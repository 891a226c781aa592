/*
 * Rereads pending fallback-family settings through the device settings view model.
 */
package com.raltebex.app.ui.devices

internal suspend fun rereadFallbackSettings(fragment: DeviceSettingsFragment) {
    fragment.viewModel.rereadPendingSettings(SettingsSyncFamily.FALLBACK)
}
