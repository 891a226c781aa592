package com.raltebex.app.ui.common

/**
 * Visible device labels for device names that may be missing.
 */
object DeviceNameText {

    /** Returns the name, or an empty string when it is null or blank. */
    fun of(displayName: String?): String = displayName.takeUnless { it.isNullOrBlank() } ?: ""
}
