/*
 * Carries one required mode string, with no default value.
 */
package com.raltebex.app.data.devices

data class BatteryHeaterRequest(val mode: String)
