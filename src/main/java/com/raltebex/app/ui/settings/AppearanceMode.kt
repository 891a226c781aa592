package com.raltebex.app.ui.settings

import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * Stable app-wide appearance choice used by the Settings screen and theme layer.
 *
 * @property prefValue Stable SharedPreferences value.
 * @property labelRes Label shown in Settings.
 */
enum class AppearanceMode(
    val prefValue: String,
    @StringRes val labelRes: Int,
) {
    /**
     * prefValue strings are persisted, so renaming one makes existing stored choices read back as
     * DEFAULT.
     */
    SYSTEM(
        prefValue = "system",
        labelRes = R.string.app_settings_appearance_system,
    ),
    LIGHT(
        prefValue = "light",
        labelRes = R.string.app_settings_appearance_light,
    ),
    DARK(
        prefValue = "dark",
        labelRes = R.string.app_settings_appearance_dark,
    ),
    ;

    companion object {
        /**
         * Used when nothing is stored yet or the stored string matches no entry, so the app
         * follows the system setting.
         */
        val DEFAULT: AppearanceMode = SYSTEM

        /** Reconstructs an appearance choice from a SharedPreferences value. */
        fun fromPrefValue(value: String?): AppearanceMode =
            entries.firstOrNull { it.prefValue == value } ?: DEFAULT
    }
}
