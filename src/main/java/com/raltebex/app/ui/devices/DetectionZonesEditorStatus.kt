/*
 * Holds an editor status: an optional text resource, an optional failed result, and whether
 * progress shows.
 */
package com.raltebex.app.ui.devices

import androidx.annotation.StringRes
import com.raltebex.app.data.devices.DevicesResult

data class DetectionZonesEditorStatus(
    @StringRes val textRes: Int?,
    val failure: DevicesResult<*>? = null,
    val showsProgress: Boolean
)
