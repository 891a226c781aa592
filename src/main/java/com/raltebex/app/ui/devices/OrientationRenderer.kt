/*
 * Adapts orientation error rendering into a function value over a target text view and a devices
 * result.
 */
package com.raltebex.app.ui.devices

import android.widget.TextView
import com.raltebex.app.data.devices.DevicesResult

private class OrientationRenderer : (TextView, DevicesResult<*>) -> Unit {
    override fun invoke(target: TextView, result: DevicesResult<*>) {
        DevicesErrorText.renderOrientation(target, result)
    }
}
