/*
 * Enumerates content choices; blocks lists every value except OFF, in order.
 */
package com.raltebex.app.data.devices

enum class OsdContent {
    OFF,
    TIME,
    NAME,
    LOGO,
    ;

    companion object {
        val blocks = listOf(TIME, NAME, LOGO)
    }
}
