package com.raltebex.app.ui.pairing

import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.LocalizationResponse
import com.raltebex.app.data.devices.TimezoneOption

/**
 * UI state for the timezone step of pairing.
 * Single source of truth: [localization] (the backend localization response).
 * The only suggestion is the backend's `suggestedTimezone`, and it is accepted
 * only when the backend also says it is selectable on this device and it is on
 * the device's list. Otherwise the user must pick manually from that list.
 */
data class PairingTimezoneUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val localization: LocalizationResponse? = null,
    val writing: Boolean = false,
    /** IANA currently being confirmed (keeps its loading state distinguishable). */
    val writingTarget: String? = null,
    /** Set once the backend confirms the write (echo). */
    val written: Boolean = false,
    val failure: DevicesResult<*>? = null,
    /**
     * When the backend's suggestion is missing/unusable, or the user wants to
     * change it, the screen switches to manual selection from the device's
     * own list.
     */
    val manualPickRequested: Boolean = false,
) {
    /**
     * Empty until the backend response arrives, so any lookup made before loading finds no match.
     */
    val options: List<TimezoneOption>
        get() = localization?.selectableTimezones ?: emptyList()

    /**
     * Suggestion from the backend alone: mapping exists AND the device accepts
     * it. Null otherwise (manual pick required).
     */
    val suggestedPreselect: String?
        get() {
            val iana = localization?.suggestedTimezone
            if (iana.isNullOrEmpty()) return null
            // A null selectable flag counts as not selectable, and the suggestion must also appear
            // in the device's list, or no preselect is offered.
            if (localization?.suggestedTimezoneSelectable == true &&
                options.any { it.iana == iana }
            ) {
                return iana
            }
            return null
        }

    val suggestedLabel: String?
        get() = suggestedPreselect?.let { displayName(it) }

    fun displayName(iana: String): String =
        CameraTimeZone.displayName(iana, options)

    /** Source attribution straight from the backend payload. */
    val attribution: String?
        get() = localization?.suggestedTimezoneAttribution?.takeIf { it.isNotEmpty() }

    /**
     * True while the timezone step still needs user action: not written yet,
     * and either a load failure with nothing loaded, or a non-empty list of
     * options while the device has no timezone set.
     */
    val needsStep: Boolean
        get() {
            if (written) return false
            // With nothing loaded, the step shows only after a failure, so it stays hidden while
            // the first load is in flight.
            val loc = localization ?: return failure != null
            // An empty list leaves nothing to pick, so the step is skipped.
            if (options.isEmpty()) return false
            return loc.timezoneIana.isNullOrEmpty()
        }
}
