/*
 * Pairs an IANA zone id with an optional label, which is shown only when it is non-empty.
 */
package com.raltebex.app.data.devices

data class TimezoneOption(
    override val iana: String = "",
    override val label: String? = null
) : CameraTimeZoneLabelled {
    val displayLabel: String get() = label?.takeIf { it.isNotEmpty() } ?: iana
}
