/*
 * Timezone choice for quiet hours that supplies the fields CameraTimeZoneLabelled requires.
 */
package com.raltebex.app.data.notifications

import com.raltebex.app.data.devices.CameraTimeZoneLabelled

data class QuietHoursTimezoneOption(
    override val iana: String = "",
    override val label: String? = null
) : CameraTimeZoneLabelled {
    /**
     * Falls back to iana when label is null or empty.
     */
    val displayLabel: String
        get() = label?.takeIf { it.isNotEmpty() } ?: iana
}
