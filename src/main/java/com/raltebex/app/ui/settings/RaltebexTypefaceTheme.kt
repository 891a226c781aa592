package com.raltebex.app.ui.settings

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.raltebex.app.R
import com.raltebex.app.ui.common.ActivityCallbacks

/** Lays the stored typeface choice over each activity's theme as the activity is created. */
object RaltebexTypefaceTheme {
    fun applyToActivities(app: Application) {
        app.registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // SYSTEM keeps the theme's own fonts.
                if (TypefaceStore(activity).typeface == AppTypeface.BRAND) {
                    activity.theme.applyStyle(R.style.ThemeOverlay_Raltebex_BrandFont, true)
                }
            }
        })
    }
}
