package com.raltebex.app.ui.devices

/** A zone card's title: the string resource and the zone's ordinal. */
data class ZoneCardTitle(
    val titleRes: Int,
    val ordinal: Int,
)
