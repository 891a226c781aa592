/*
 * Carries one optional string each for the time, name and logo blocks.
 */
package com.raltebex.app.data.devices

data class OsdVisibleBlocks(
    val time: String? = null,
    val name: String? = null,
    val logo: String? = null,
)
