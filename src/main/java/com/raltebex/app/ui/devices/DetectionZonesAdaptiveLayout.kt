/*
 * Computes a WindowSizeClass from window size in dp, either measured from the activity's current
 * window or from pixel sizes the caller supplies.
 */
package com.raltebex.app.ui.devices

import android.app.Activity
import androidx.window.core.layout.WindowSizeClass
import androidx.window.layout.WindowMetricsCalculator

internal object DetectionZonesAdaptiveLayout {
    fun current(activity: Activity): WindowSizeClass {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
        val density = activity.resources.displayMetrics.density
        return WindowSizeClass.compute(
            metrics.bounds.width() / density,
            metrics.bounds.height() / density
        )
    }

    fun fromPixels(widthPx: Int, heightPx: Int, density: Float): WindowSizeClass =
        WindowSizeClass.compute(widthPx / density, heightPx / density)
}
