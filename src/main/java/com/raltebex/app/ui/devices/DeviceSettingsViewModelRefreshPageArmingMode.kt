/*
 * Suspending callable that ignores its coroutine scope and only calls the model's arming mode
 * loader.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.CoroutineScope

internal class DeviceSettingsViewModelRefreshPageArmingMode(
    private val model: DeviceSettingsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.loadArmingMode()
    }
}
