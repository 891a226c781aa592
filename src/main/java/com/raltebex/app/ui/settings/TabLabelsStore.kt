/*
 * Keeps the tab-bar show-labels switch as one boolean in the private app_settings_prefs file;
 * every get reads it and every set writes it, so separate instances share one stored value.
 */
package com.raltebex.app.ui.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * 底部 TabBar 「显示标签文字」开关。
 *
 * 本地 SharedPreferences 持久化，默认 `true`。
 */
class TabLabelsStore(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var showLabels: Boolean
        get() = prefs.getBoolean(KEY_SHOW_LABELS, DEFAULT_SHOW_LABELS)
        set(value) {
            // This edit applies rather than commits, so reads see the new value at once while the
            // disk write happens later.
            prefs.edit { putBoolean(KEY_SHOW_LABELS, value) }
        }

    companion object {
        const val PREFS_NAME = "app_settings_prefs"
        const val KEY_SHOW_LABELS = "app_settings_tab_labels"
        const val DEFAULT_SHOW_LABELS = true
    }
}
