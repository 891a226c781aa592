/*
 * Stores the chosen typeface as a string under its own key in the same app_settings_prefs file
 * that TabLabelsStore uses. The getter passes null to AppTypeface.fromPrefValue when nothing is
 * stored yet.
 */
package com.raltebex.app.ui.settings

import android.content.Context
import androidx.core.content.edit

/** 字体选择持久化（本地 SharedPreferences）。 */
class TypefaceStore(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("app_settings_prefs", Context.MODE_PRIVATE)

    var typeface: AppTypeface
        get() = AppTypeface.fromPrefValue(prefs.getString(KEY_TYPEFACE, null))
        set(value) {
            prefs.edit { putString(KEY_TYPEFACE, value.prefValue) }
        }

    companion object {
        const val KEY_TYPEFACE = "app_settings_font"
    }
}
