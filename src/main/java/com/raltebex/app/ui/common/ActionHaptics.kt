package com.raltebex.app.ui.common

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/** Semantic vibration cues for confirmed and rejected actions. */
object ActionHaptics {
    /** The platform constant can be requested only on Android 11+. */
    fun confirmConstant(sdkInt: Int): Int? =
        HapticFeedbackConstants.CONFIRM.takeIf { sdkInt >= Build.VERSION_CODES.R }

    /** The platform constant can be requested only on Android 11+. */
    fun rejectConstant(sdkInt: Int): Int? =
        HapticFeedbackConstants.REJECT.takeIf { sdkInt >= Build.VERSION_CODES.R }

    /**
     * Below Android 11 the constant is null, so nothing vibrates; there is no fallback cue.
     */
    fun confirm(view: View) {
        confirmConstant(Build.VERSION.SDK_INT)?.let(view::performHapticFeedback)
    }

    /**
     * Like confirm, this stays silent below Android 11.
     */
    fun reject(view: View) {
        rejectConstant(Build.VERSION.SDK_INT)?.let(view::performHapticFeedback)
    }
}
