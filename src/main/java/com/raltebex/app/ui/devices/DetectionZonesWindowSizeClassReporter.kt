/*
 * A view that passes the activity's current window size class to a callback when asked, and again
 * after each configuration change it receives.
 */
package com.raltebex.app.ui.devices

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.window.core.layout.WindowSizeClass

internal class DetectionZonesWindowSizeClassReporter(
    context: Context,
    private val activity: Activity,
    private val onChanged: (WindowSizeClass) -> Unit
) : View(context) {
    fun reportCurrent() {
        onChanged(DetectionZonesAdaptiveLayout.current(activity))
    }

    /**
     * Recomputes from the activity's window after the super call, so each change reports a freshly
     * measured class.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        reportCurrent()
    }
}
