package com.raltebex.app.ui.settings

import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * Stable app-wide typeface choice used by the Settings screen and theme layer.
 *
 * @property prefValue Stable SharedPreferences value.
 * @property labelRes Label shown in Settings.
 */
enum class AppTypeface(
    val prefValue: String,
    @StringRes val labelRes: Int,
) {
    /**
     * prefValue strings are persisted, so renaming one makes existing stored choices read back as
     * DEFAULT.
     */
    BRAND(
        prefValue = "brand",
        labelRes = R.string.app_settings_font_brand,
    ),
    SYSTEM(
        prefValue = "system",
        labelRes = R.string.app_settings_font_system,
    ),
    ;

    companion object {
        /**
         * Used when nothing is stored or the stored string matches no entry.
         */
        val DEFAULT: AppTypeface = BRAND

        /** Reconstructs a typeface choice from a SharedPreferences value. */
        fun fromPrefValue(value: String?): AppTypeface =
            entries.firstOrNull { it.prefValue == value } ?: DEFAULT
    }
}
