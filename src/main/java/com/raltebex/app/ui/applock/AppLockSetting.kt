/*
 * Holds the App Lock on/off flag; the default reset sets it to false.
 */
package com.raltebex.app.ui.applock

interface AppLockSetting {
    var enabled: Boolean
    fun reset() { enabled = false }
}
