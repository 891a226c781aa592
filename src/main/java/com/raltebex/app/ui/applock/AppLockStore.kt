/*
 * Persists the App Lock flag for AppLockSetting, reading and writing shared preferences on every
 * access instead of caching a copy.
 */
package com.raltebex.app.ui.applock

import android.content.Context
import androidx.core.content.edit

/** SharedPreferences-backed App Lock flag: the `app_settings_prefs` file,
 *  plain boolean, default off. */
class AppLockStore(context: Context) : AppLockSetting {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override var enabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, DEFAULT_ENABLED)
        set(value) = prefs.edit { putBoolean(KEY_ENABLED, value) }

    override fun reset() {
        super.reset()
    }

    companion object {
        const val PREFS_NAME = "app_settings_prefs"
        const val KEY_ENABLED = "app_lock_enabled"
        const val DEFAULT_ENABLED = false
    }
}
