/*
 * Maps the raw mode and profile strings a device reports to Android string resource ids for
 * display. Each function is a plain lookup on exact string values and returns null for anything it
 * does not recognise, so callers must handle a missing label.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.R

internal object AovModeText {
    /**
     * Only wifi_first is known here; every other profile, including an empty string, gets null.
     */
    fun uploadProfileLabelRes(profile: String): Int? = when (profile) {
        "wifi_first" -> R.string.timelapse_upload_profile_wifi_first
        else -> null
    }

    /**
     * Full label for each of the four power modes; powerModeShortLabelRes covers the same four
     * keys with shorter resources.
     */
    fun powerModeLabelRes(mode: String): Int? = when (mode) {
        "sleep" -> R.string.recording_power_mode_sleep
        "power_saver_aov" -> R.string.recording_power_mode_power_saver_aov
        "event_only_fallback" -> R.string.recording_power_mode_event_only
        "full_aov" -> R.string.recording_power_mode_full_aov
        else -> null
    }

    fun powerModeShortLabelRes(mode: String): Int? = when (mode) {
        "sleep" -> R.string.pm_sleep_label
        "power_saver_aov" -> R.string.pm_power_saver_aov_label
        "event_only_fallback" -> R.string.pm_event_only_label
        "full_aov" -> R.string.pm_full_aov_label
        else -> null
    }

    /**
     * Only full_aov and event_only_fallback have body text; sleep and power_saver_aov return null
     * here even though they have labels.
     */
    fun powerModeBodyRes(mode: String): Int? = when (mode) {
        "full_aov" -> R.string.recording_power_mode_full_aov_body
        "event_only_fallback" -> R.string.recording_power_mode_event_only_body
        else -> null
    }

    fun qualityProfileLabelRes(profile: String): Int? = when (profile) {
        "standard" -> R.string.recording_quality_profile_standard
        "data_saver" -> R.string.recording_quality_profile_data_saver
        "high_quality" -> R.string.recording_quality_profile_high_quality
        else -> null
    }

    fun qualityProfileShortLabelRes(profile: String): Int? = when (profile) {
        "standard" -> R.string.qp_standard_label
        "data_saver" -> R.string.qp_data_saver_label
        "high_quality" -> R.string.qp_high_quality_label
        else -> null
    }

    /** Cloud upload quality label; any other value has no label. */
    fun cloudUploadQualityLabelRes(quality: String): Int? = when (quality) {
        "high" -> R.string.cloud_upload_quality_clear
        "data_saver" -> R.string.cloud_upload_quality_fluent
        else -> null
    }
}
