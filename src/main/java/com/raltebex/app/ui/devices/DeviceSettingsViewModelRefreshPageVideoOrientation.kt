/*
 * Suspending callable that ignores its coroutine scope and only calls the model's video
 * orientation loader.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.CoroutineScope

internal class DeviceSettingsViewModelRefreshPageVideoOrientation(
    private val model: DeviceSettingsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.loadVideoOrientation()
    }
}
