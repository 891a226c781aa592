package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.TimelapseDay

/**
 * Pure-Kotlin state for the gallery screen. [loaded] distinguishes the first
 * successful fetch from a refresh in flight, so a slow fetch shows the spinner
 * while an empty `days: []` is an empty-state, not a stuck loader.
 */
data class TimelapseGalleryUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val days: List<TimelapseDay> = emptyList(),
    val failure: DevicesResult<*>? = null,
) {
    /**
     * Stays false until the first success, so an empty list during the initial fetch shows the
     * spinner rather than the empty state.
     */
    val isEmpty: Boolean get() = loaded && days.isEmpty()
}
