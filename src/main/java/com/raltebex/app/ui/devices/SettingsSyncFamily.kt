/*
 * Enumerates five settings sync families; the constants carry no data or behaviour.
 */
package com.raltebex.app.ui.devices

enum class SettingsSyncFamily {
    FALLBACK,
    ORIENTATION,
    LOCALIZATION,
    OSD,
    VOICE_PROMPT,
}
