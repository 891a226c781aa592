/*
 * Holds two flags: whether the timezone picker is shown and whether it accepts edits.
 */
package com.raltebex.app.ui.devices

data class TimezonePickerPresentation(
    val isVisible: Boolean,
    val canWrite: Boolean,
)
