/*
 * Suspending callable that ignores its coroutine scope and only calls the model's localization
 * loader once.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.CoroutineScope

internal class DeviceSettingsViewModelRefreshPageLocalization(
    private val model: DeviceSettingsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.loadLocalization()
    }
}
