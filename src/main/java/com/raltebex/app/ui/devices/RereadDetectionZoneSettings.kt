/*
 * Asks the zones view model to reread its pending settings.
 */
package com.raltebex.app.ui.devices

internal suspend fun rereadDetectionZoneSettings(fragment: DeviceSettingsFragment) {
    fragment.zonesViewModel.rereadPendingSettings()
}
