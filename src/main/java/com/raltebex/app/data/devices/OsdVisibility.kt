/*
 * Groups visibility values for the main and sub entries, either of which may be absent.
 */
package com.raltebex.app.data.devices

data class OsdVisibility(
    val main: OsdVisibleBlocks? = null,
    val sub: OsdVisibleBlocks? = null,
)
