/*
 * Holds one required Boolean, enabled, which has no default value.
 */
package com.raltebex.app.data.devices

data class SirenRequest(
    val enabled: Boolean
)
