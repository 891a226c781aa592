/*
 * Requires enabled, while brightness is optional and stays null unless given.
 */
package com.raltebex.app.data.devices

data class SpotlightRequest(
    val enabled: Boolean,
    val brightness: Int? = null
)
