/*
 * Suspending callable that ignores its coroutine scope and only calls the model's fallback mode
 * loader.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.CoroutineScope

internal class DeviceSettingsViewModelRefreshPageFallbackMode(
    private val model: DeviceSettingsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.loadFallbackMode()
    }
}
