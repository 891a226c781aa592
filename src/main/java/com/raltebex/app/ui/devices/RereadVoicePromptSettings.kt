/*
 * Rereads pending voice-prompt-family settings through the device settings view model.
 */
package com.raltebex.app.ui.devices

internal suspend fun rereadVoicePromptSettings(fragment: DeviceSettingsFragment) {
    fragment.viewModel.rereadPendingSettings(SettingsSyncFamily.VOICE_PROMPT)
}
