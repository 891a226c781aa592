/*
 * Wraps the view model's entry refresh as a suspend invoke, in the same shape as the other
 * collection helpers.
 */
package com.raltebex.app.ui.devices

/**
 * 設定画面を開いたときの再読込。既定引数のまま [DeviceSettingsViewModel.refreshOnEntry] を呼ぶ。
 */
internal class DeviceSettingsRefreshOnEntry(
    private val fragment: DeviceSettingsFragment,
) {
    suspend fun invoke() {
        fragment.viewModel.refreshOnEntry()
    }
}
