package com.raltebex.app.ui.settings

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

/**
 * Maps the stored app appearance to Android/AppCompat night-mode constants.
 *
 * The framework values are written as raw integers.
 */
internal object AppearanceNightMode {
    fun uiModeManagerNightMode(mode: AppearanceMode): Int = when (mode) {
        // UiModeManager uses auto (0) for SYSTEM, while AppCompat uses follow-system (-1), so the
        // two tables must not be swapped.
        AppearanceMode.SYSTEM -> 0 // UiModeManager.MODE_NIGHT_AUTO
        AppearanceMode.LIGHT -> 1 // UiModeManager.MODE_NIGHT_NO
        AppearanceMode.DARK -> 2 // UiModeManager.MODE_NIGHT_YES
    }

    fun appCompatNightMode(mode: AppearanceMode): Int = when (mode) {
        AppearanceMode.SYSTEM -> -1 // AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        AppearanceMode.LIGHT -> 1 // AppCompatDelegate.MODE_NIGHT_NO
        AppearanceMode.DARK -> 2 // AppCompatDelegate.MODE_NIGHT_YES
    }

    /** Applies the selected night mode through the platform service on API 31+. */
    fun apply(
        context: Context,
        mode: AppearanceMode,
    ) {
        // From API 31 the platform service applies the app's night mode; older versions set
        // AppCompat's process-wide default instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(UiModeManager::class.java)
                .setApplicationNightMode(uiModeManagerNightMode(mode))
        } else {
            AppCompatDelegate.setDefaultNightMode(appCompatNightMode(mode))
        }
    }
}
