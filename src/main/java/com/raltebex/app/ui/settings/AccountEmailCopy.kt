package com.raltebex.app.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build

/**
 * Pure-JVM core of the account-email "copy to clipboard" affordance. The settings "copy
 * email" button and its tap feedback branch on these decisions; the Android glue is a single
 * `ClipboardManager.setPrimaryClip` plus a conditional toast.
 */
object AccountEmailCopy {
    /** Shown only when an email is present. */
    fun showsButton(email: String?): Boolean = !email.isNullOrEmpty()

    /**
     * The complete tap behaviour: copy then confirm. [showCopiedToast] is invoked only on platforms
     * that [needsInAppConfirmation].
     */
    fun copy(clipboard: ClipboardManager, email: String, sdkInt: Int, showCopiedToast: () -> Unit) {
        // The clip label is null; only the plain-text email goes on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, email))
        // The copy happens on every SDK and only the toast is gated: sdkInt 32 shows it, 33 does
        // not.
        if (needsInAppConfirmation(sdkInt)) showCopiedToast()
    }

    /**
     * On API 33+ the system shows its own clipboard confirmation, so only below 33 does the copy
     * confirm itself.
     */
    fun needsInAppConfirmation(sdkInt: Int): Boolean = sdkInt < Build.VERSION_CODES.TIRAMISU
}
