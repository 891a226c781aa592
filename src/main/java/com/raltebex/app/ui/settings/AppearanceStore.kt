package com.raltebex.app.ui.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Small SharedPreferences owner for the local Settings appearance choice.
 *
 * The stored value is a non-sensitive presentation choice, so plain
 * SharedPreferences are used.
 */
class AppearanceStore(
    context: Context,
) {
    /**
     * Holding applicationContext keeps the store from retaining an Activity.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE,
        )

    var mode: AppearanceMode
        get() = AppearanceMode.fromPrefValue(prefs.getString(KEY_APPEARANCE, null))
        set(value) {
            // edit {} applies asynchronously, but the getter immediately sees the new value
            // through the in-memory cache.
            prefs.edit { putString(KEY_APPEARANCE, value.prefValue) }
        }

    companion object {
        private const val PREFS_NAME = "app_settings_prefs"
        const val KEY_APPEARANCE = "app_settings_theme"
    }
}
