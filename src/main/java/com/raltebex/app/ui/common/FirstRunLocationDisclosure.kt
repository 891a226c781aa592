package com.raltebex.app.ui.common

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.raltebex.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows a short, localized explainer about the app's use of location. Shown once and
 * recorded in a small private preferences file so it is never repeated.
 */
object FirstRunLocationDisclosure {
    /**
     * Renaming either constant loses the stored flag, so the disclosure appears again.
     */
    const val PREFS_NAME = "first_run_prefs"
    const val KEY_SHOWN = "first_run_location_disclosure_shown"

    /**
     * Presents the disclosure dialog the first time it is called, then records that it
     * has been shown. Subsequent calls are a no-op.
     */
    fun showIfFirstRun(activity: AppCompatActivity) {
        val prefs = prefs(activity)
        if (prefs.getBoolean(KEY_SHOWN, false)) return

        MaterialAlertDialogBuilder(activity)
            .setMessage(
                activity.getString(
                    R.string.first_run_location_disclosure,
                    activity.getString(R.string.app_name),
                ),
            )
            .setPositiveButton(android.R.string.ok, null)
            .show()

        // The flag is written as soon as the dialog is shown, not when OK is tapped. Dismissing it
        // any other way still counts as shown.
        prefs.edit { putBoolean(KEY_SHOWN, true) }
    }

    /** Whether the disclosure has already been shown on this device. */
    fun hasShown(context: Context): Boolean = prefs(context).getBoolean(KEY_SHOWN, false)

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
